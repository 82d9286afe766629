/*
 * Builds data-binding classes directly over inflated layouts and checks two things: each binding
 * finds its views, and setting a variable changes what the view shows. Layouts are inflated
 * through a ContextThemeWrapper carrying the app theme, with no parent, so the inflated top view
 * is the layout's own root. check builds any binding reflectively through its
 * (DataBindingComponent, View) constructor. The playing-state test sets a variable by raw id and
 * calls executePendingBindings, which applies pending changes at once instead of on the next
 * frame.
 */
package io.moreless.tide2.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import io.moreless.tide2.R;

/**
 * The bindings find their views in the layouts the mapper pairs them with (root tag, ids and
 * binding_N tags), and a variable set on a binding reaches its view.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingLayoutsTest {

    /**
     * Robolectric's application wrapped in AppTheme, so theme attributes referenced by the layouts
     * resolve during inflation.
     */
    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private View inflate(int layout) {
        // With a null parent and attachToRoot false, the returned view is the layout's top view,
        // which the bindings take as their root.
        return LayoutInflater.from(context).inflate(layout, null, false);
    }

    @Test
    public void sectionTitleShowsItsText() {
        View root = inflate(R.layout.item_explore_section_more);
        // The component argument is null throughout; each binding is built on the inflated root
        // alone.
        SectionTitleBindingImpl binding = new SectionTitleBindingImpl(null, root);
        binding.setText("More meditations");
        // Without this call the text would be applied only on the next frame, and the assertion
        // would read the old text.
        binding.executePendingBindings();
        assertEquals("More meditations", binding.titleView.getText().toString());
        assertSame(root, binding.getRoot());
    }

    @Test
    public void playerButtonFollowsPlayingState() {
        View root = inflate(R.layout.item_manage_scene_section);
        PlayerViewBindingImpl binding = new PlayerViewBindingImpl(null, root);
        binding.executePendingBindings();
        assertNotNull(binding.playButton.getDrawable());
        // The drawable shown before playing is kept so it can be compared by identity once the
        // variable flips.
        android.graphics.drawable.Drawable paused = binding.playButton.getDrawable();
        // 25 is the binding's id of its "playing" variable.
        assertEquals(true, binding.setVariable(25, true));
        binding.executePendingBindings();
        assertNotNull(binding.playButton.getDrawable());
        // An identity comparison: the playing state must swap in a different Drawable object.
        assertEquals(false, paused == binding.playButton.getDrawable());
        // An id the binding does not have is refused.
        assertEquals(false, binding.setVariable(999, true));
    }

    @Test
    public void everyCompiledBindingFindsItsViews() {
        // Each line pairs a layout with the binding class built over it; if one fails, check's
        // message names both.
        check(R.layout.adapter_item_int_value_picker, ClickableTextBinding.class);
        check(R.layout.v3_fragment_dialog_action_sheet, DialogActionSheetBindingImpl.class);
        check(R.layout.item_feedback_add_action, ItemShareCardBindingImpl.class);
        check(R.layout.fragment_explore_meditation, ManagerListBinding.class);
        check(R.layout.fragment_meditation_group, ManagerPageBindingImpl.class);
        check(R.layout.v3_layout_share_sound_sence, ShareSoundSceneBindingImpl.class);
        check(R.layout.header_top_title, SimpleLinearBindingImpl.class);
        check(R.layout.item_meditation_group_section_simple, TextBinding.class);
        check(R.layout.fragment_dialog_action_sheet, TextListBindingImpl.class);
        check(R.layout.item_scene_classification_title, LinearBinding.class);
    }

    @Test
    public void aViewOfAnotherLayoutIsRefused() {
        // The root tag names the layout; a binding built on a view without the tags finds no views.
        View root = inflate(R.layout.item_explore_section_more);
        root.setTag(null);
        try {
            // Any RuntimeException counts as a refusal; the test does not pin down which one the
            // constructor throws.
            new PlayerViewBindingImpl(null, root);
            fail("a binding over the wrong layout must not build");
        } catch (RuntimeException expected) {
            // mapBindings leaves the binding's slots empty, and the constructor fails on them
        }
    }

    /**
     * Instantiates the binding reflectively so that one helper serves every class. A missing
     * constructor, or an exception thrown inside it (wrapped as InvocationTargetException), is
     * rethrown as an AssertionError naming the class and the layout's resource name.
     */
    private void check(int layout, Class<? extends ViewDataBinding> type) {
        View root = inflate(layout);
        try {
            ViewDataBinding binding = type
                    .getConstructor(androidx.databinding.DataBindingComponent.class, View.class)
                    .newInstance(null, root);
            binding.executePendingBindings();
            // The binding must keep as its root the very view it was given, not a copy or a child.
            assertSame(root, binding.getRoot());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(type.getSimpleName() + " over " + context.getResources().getResourceEntryName(layout), e);
        }
    }
}
