/*
 * Picks the binding class to construct for an inflated layout and its tagged root view, and turns
 * layout tags back into layout ids. getDataBinder looks the incoming layout id up in LAYOUT_IDS to
 * get a local index from 1 to 80. It then checks that the root view carries a tag and hands off to
 * one of two group methods by index range. Each group method compares the tag with the single
 * string it accepts and either constructs that layout's binding or throws. getLayoutId runs the
 * reverse direction through the TagLayoutLookup map, which is built on first use; layouts and tags
 * that neither table lists yield null or 0 rather than an error.
 */
package io.moreless.tide2;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.binding.FeedbackBindingImpl;
import io.moreless.tide2.binding.RedeemCodeBinding;
import io.moreless.tide2.binding.NoticeListBinding;
import io.moreless.tide2.binding.GuidePageBindingImpl;
import io.moreless.tide2.binding.RemindersActivityBindingImpl;
import io.moreless.tide2.binding.ClickableTextBinding;
import io.moreless.tide2.binding.OptimizationGuidePageBindingImpl;
import io.moreless.tide2.binding.DailyInfoBindingImpl;
import io.moreless.tide2.binding.SceneSoundCardBinding;
import io.moreless.tide2.binding.SceneDetailBinding;
import io.moreless.tide2.binding.BreathModeFragmentBindingImpl;
import io.moreless.tide2.binding.SectionTitleBindingImpl;
import io.moreless.tide2.binding.DialogActionSheetBindingImpl;
import io.moreless.tide2.binding.DialogBindingImpl;
import io.moreless.tide2.binding.ActionSheetItemBindingImpl;
import io.moreless.tide2.binding.ItemShareCardBindingImpl;
import io.moreless.tide2.binding.ItemShareCardBtnBindingImpl;
import io.moreless.tide2.binding.ShareTextBindingImpl;
import io.moreless.tide2.binding.ShareDailyNoteBindingImpl;
import io.moreless.tide2.binding.ImageStateBindingImpl;
import io.moreless.tide2.binding.DailyPicBindingImpl;
import io.moreless.tide2.binding.ShareReportBindingImpl;
import io.moreless.tide2.binding.GuidePageItemBindingImpl;
import io.moreless.tide2.binding.ShareSoundSceneBindingImpl;
import io.moreless.tide2.binding.TideTextBindingImpl;
import io.moreless.tide2.binding.SceneListItemBindingImpl;
import io.moreless.tide2.binding.MeditationAlbumBindingImpl;
import io.moreless.tide2.binding.BreathShareBindingImpl;
import io.moreless.tide2.binding.PaymentMethodsBindingImpl;
import io.moreless.tide2.binding.FocusShareCardBindingImpl;
import io.moreless.tide2.binding.ItemImmersiveAllowedAppBindingImpl;
import io.moreless.tide2.binding.MeditationReportCardBindingImpl;
import io.moreless.tide2.binding.SimpleLinearBindingImpl;
import io.moreless.tide2.binding.SleepReportCardBindingImpl;
import io.moreless.tide2.binding.LoginActionSheetBindingImpl;
import io.moreless.tide2.binding.SnapReportCardBindingImpl;
import io.moreless.tide2.binding.PlayerViewBindingImpl;
import io.moreless.tide2.binding.ErrorViewBindingImpl;
import io.moreless.tide2.binding.ManageSceneItemBindingImpl;
import io.moreless.tide2.binding.TextListBindingImpl;
import io.moreless.tide2.binding.ItemAddBindingImpl;
import io.moreless.tide2.binding.SuggestionCardBinding;
import io.moreless.tide2.binding.SeriesProgressBindingImpl;
import io.moreless.tide2.binding.MemberProgressBindingImpl;
import io.moreless.tide2.binding.UserCardBindingImpl;
import io.moreless.tide2.binding.PlusItemBinding;
import io.moreless.tide2.binding.ManagerListBinding;
import io.moreless.tide2.binding.DescriptionBinding;
import io.moreless.tide2.binding.UserCardBinding2;
import io.moreless.tide2.binding.ManagerPageBindingImpl;
import io.moreless.tide2.binding.TextBinding;
import io.moreless.tide2.binding.LocalizedTextBinding;
import io.moreless.tide2.binding.AboutBinding;
import io.moreless.tide2.binding.MemberCardBinding;
import io.moreless.tide2.binding.HomeBinding;
import io.moreless.tide2.binding.MemberPlanItemBinding;
import io.moreless.tide2.binding.MemberBannerBinding;
import io.moreless.tide2.binding.ModeEntryItemBinding;
import io.moreless.tide2.binding.SceneItemBinding3;
import io.moreless.tide2.binding.ImageItemBinding;
import io.moreless.tide2.binding.ItemNoticeBinding;
import io.moreless.tide2.binding.AdapterItemReminderBinding;
import io.moreless.tide2.binding.FragmentExploreV2Binding;
import io.moreless.tide2.binding.ItemOptimizationGuideBinding;
import io.moreless.tide2.binding.CardBinding;
import io.moreless.tide2.binding.SceneBinding2;
import io.moreless.tide2.binding.LinearBinding;
import io.moreless.tide2.binding.SceneActionBinding;
import io.moreless.tide2.binding.DailyPicItemBinding;
import io.moreless.tide2.binding.BottomSheetBinding;
import io.moreless.tide2.binding.LottieItemBinding;
import io.moreless.tide2.binding.AnnouncementBindingImpl;
import io.moreless.tide2.binding.IntroPageBindingImpl;
import io.moreless.tide2.binding.ShareDailyNoteBindingImpl2;
import io.moreless.tide2.binding.RadioItemBindingImpl;
import io.moreless.tide2.binding.ShareDailyNoteSquareBindingImpl;
import io.moreless.tide2.binding.ButtonTextBindingImpl;
import io.moreless.tide2.binding.LocalizedBannerBinding;
import io.moreless.tide2.binding.FeatureIntroductionPageBindingImpl;
import io.moreless.tide2.binding.MemberBannerBinding2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Three things in this class must agree: LAYOUT_IDS (layout id to local index), the cases in
 * createBindingGroupOne and createBindingGroupTwo that pair each index with one tag and one
 * binding class, and TagLayoutLookup (tag to layout id). Adding a layout therefore needs four
 * edits. It needs a LAYOUT_IDS entry with the next index and a case in the group that index falls
 * into. It also needs the same tag string in that case and in TAG_TO_LAYOUT_ID. Missing one of
 * these leaves the layout either unknown or rejected with an exception.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps each R.layout value this class handles to a dense local index from 1 to 80. The index,
     * not the layout id, drives both switches: (index - 1) / 50 picks the group method and the
     * index itself picks the case. Index 0 is never stored because SparseIntArray.get returns 0
     * for a missing key, so 0 doubles as "not in this table". The initial capacity of 80 equals
     * the number of entries put below.
     */
    private static final SparseIntArray LAYOUT_IDS = new SparseIntArray(80);

    static {
        // Indexes follow the alphabetical order of the layout names, starting at 1. Lookups are
        // keyed by layout id, so the order only matters in that each index must match its case
        // label and fall in the right group.
        LAYOUT_IDS.put(R.layout.activity_feedback, 1);
        LAYOUT_IDS.put(R.layout.activity_member_redeem_code, 2);
        LAYOUT_IDS.put(R.layout.activity_notice, 3);
        LAYOUT_IDS.put(R.layout.activity_optimization_guide_pages, 4);
        LAYOUT_IDS.put(R.layout.activity_reminders, 5);
        LAYOUT_IDS.put(R.layout.adapter_item_int_value_picker, 6);
        LAYOUT_IDS.put(R.layout.adapter_item_reminder, 7);
        LAYOUT_IDS.put(R.layout.dialog_emoji_alert, 8);
        LAYOUT_IDS.put(R.layout.dialog_emoji_confirm, 9);
        LAYOUT_IDS.put(R.layout.dialog_payment_selector, 10);
        LAYOUT_IDS.put(R.layout.fragment_dialog_action_sheet, 11);
        LAYOUT_IDS.put(R.layout.fragment_explore_meditation, 12);
        LAYOUT_IDS.put(R.layout.fragment_explore_sleep, 13);
        LAYOUT_IDS.put(R.layout.fragment_explore_v2, 14);
        LAYOUT_IDS.put(R.layout.fragment_meditation_album, 15);
        LAYOUT_IDS.put(R.layout.fragment_meditation_group, 16);
        LAYOUT_IDS.put(R.layout.header_meditation_album, 17);
        LAYOUT_IDS.put(R.layout.header_meditation_market, 18);
        LAYOUT_IDS.put(R.layout.header_meditation_market_sleep, 19);
        LAYOUT_IDS.put(R.layout.header_top_title, 20);
        LAYOUT_IDS.put(R.layout.include_meditation_market_error, 21);
        LAYOUT_IDS.put(R.layout.include_meditation_suggestion, 22);
        LAYOUT_IDS.put(R.layout.include_member_card_full, 23);
        LAYOUT_IDS.put(R.layout.include_member_card_mini, 24);
        LAYOUT_IDS.put(R.layout.include_member_faq, 25);
        LAYOUT_IDS.put(R.layout.include_member_landing_banner, 26);
        LAYOUT_IDS.put(R.layout.include_simple_image_backgrond, 27);
        LAYOUT_IDS.put(R.layout.include_sleep_suggestion, 28);
        LAYOUT_IDS.put(R.layout.item_action_sheet, 29);
        LAYOUT_IDS.put(R.layout.item_announcement_page, 30);
        LAYOUT_IDS.put(R.layout.item_dialog_payment_method_selection, 31);
        LAYOUT_IDS.put(R.layout.item_explore_article, 32);
        LAYOUT_IDS.put(R.layout.item_explore_daily, 33);
        LAYOUT_IDS.put(R.layout.item_explore_section_more, 34);
        LAYOUT_IDS.put(R.layout.item_feedback_add_action, 35);
        LAYOUT_IDS.put(R.layout.item_feedback_picture, 36);
        LAYOUT_IDS.put(R.layout.item_guide_page, 37);
        LAYOUT_IDS.put(R.layout.item_header_meditation_album, 38);
        LAYOUT_IDS.put(R.layout.item_immersive_allowed_app, 39);
        LAYOUT_IDS.put(R.layout.item_login_action_sheet, 40);
        LAYOUT_IDS.put(R.layout.item_manage_scene_section, 41);
        LAYOUT_IDS.put(R.layout.item_manage_scene_v3, 42);
        LAYOUT_IDS.put(R.layout.item_meditation_album_base, 43);
        LAYOUT_IDS.put(R.layout.item_meditation_album_mix, 44);
        LAYOUT_IDS.put(R.layout.item_meditation_album_multiple, 45);
        LAYOUT_IDS.put(R.layout.item_meditation_album_single, 46);
        LAYOUT_IDS.put(R.layout.item_meditation_group_description, 47);
        LAYOUT_IDS.put(R.layout.item_meditation_group_section_simple, 48);
        LAYOUT_IDS.put(R.layout.item_meditation_group_section_twoline, 49);
        // Index 50 is the last one that createBindingGroupOne handles: (50 - 1) / 50 = 0.
        LAYOUT_IDS.put(R.layout.item_meditation_section, 50);
        // Index 51 starts createBindingGroupTwo: (51 - 1) / 50 = 1. Because the group methods
        // split at this boundary, the group for a new entry follows from its index alone.
        LAYOUT_IDS.put(R.layout.item_member_payment_plan, 51);
        LAYOUT_IDS.put(R.layout.item_mode_entry, 52);
        LAYOUT_IDS.put(R.layout.item_mode_scene, 53);
        LAYOUT_IDS.put(R.layout.item_notice, 54);
        LAYOUT_IDS.put(R.layout.item_optimization_guide, 55);
        LAYOUT_IDS.put(R.layout.item_scene_album, 56);
        LAYOUT_IDS.put(R.layout.item_scene_classification_title, 57);
        LAYOUT_IDS.put(R.layout.layout_common_daily_note, 58);
        LAYOUT_IDS.put(R.layout.layout_meditation_float_view, 59);
        LAYOUT_IDS.put(R.layout.layout_page_intro, 60);
        LAYOUT_IDS.put(R.layout.layout_share_daily_note, 61);
        LAYOUT_IDS.put(R.layout.layout_share_daily_note_square, 62);
        LAYOUT_IDS.put(R.layout.page_feature_introduction, 63);
        LAYOUT_IDS.put(R.layout.page_member_banner, 64);
        LAYOUT_IDS.put(R.layout.page_optimization_guide, 65);
        LAYOUT_IDS.put(R.layout.preference_light_wake_up_scene_item, 66);
        LAYOUT_IDS.put(R.layout.v3_fragment_breath_mode, 67);
        LAYOUT_IDS.put(R.layout.v3_fragment_dialog_action_sheet, 68);
        LAYOUT_IDS.put(R.layout.v3_item_action_sheet, 69);
        LAYOUT_IDS.put(R.layout.v3_layout_item_share_card, 70);
        LAYOUT_IDS.put(R.layout.v3_layout_share_daily_note, 71);
        LAYOUT_IDS.put(R.layout.v3_layout_share_daily_note_preview, 72);
        LAYOUT_IDS.put(R.layout.v3_layout_share_report_common, 73);
        LAYOUT_IDS.put(R.layout.v3_layout_share_sound_sence, 74);
        LAYOUT_IDS.put(R.layout.v3_preference_widget_list_scene, 75);
        LAYOUT_IDS.put(R.layout.v3_report_content_breath, 76);
        LAYOUT_IDS.put(R.layout.v3_report_content_focus, 77);
        LAYOUT_IDS.put(R.layout.v3_report_content_meditation, 78);
        LAYOUT_IDS.put(R.layout.v3_report_content_sleep, 79);
        // 80 is the highest index, and (80 - 1) / 50 = 1 keeps it in group two. That group is
        // routed indexes up to 100 before the outer switch in getDataBinder would need a third
        // case.
        LAYOUT_IDS.put(R.layout.v3_report_content_snap, 80);
    }

    /**
     * Returns a list with two further mappers, each created anew on every call. Nothing is cached,
     * so two calls give two separate lists holding separate mapper objects.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(2);
        // The data binding base adapters mapper shares the simple name DataBinderMapperImpl with
        // this class. Only the fully qualified name keeps the two apart, so it cannot be imported.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        // This one also shares the simple name and is referenced in full under com.chad.library
        // for the same reason.
        result.add(new com.chad.library.DataBinderMapperImpl());
        return result;
    }

    /**
     * Builds the binding for one root view. The layout id is turned into a local index through
     * LAYOUT_IDS, the view's tag is checked for null, and a group method chosen by index range
     * matches the tag and constructs the class. There are three outcomes. A known layout with the
     * expected tag gets its binding, and a layout id missing from LAYOUT_IDS gets null without its
     * tag ever being read. A known layout whose view has no tag, or an unexpected one, throws.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // SparseIntArray.get yields 0 for an id that was never put, such as a layout this table
        // does not list, so no separate contains test is needed before reading the index.
        int localizedLayoutId = LAYOUT_IDS.get(layoutId);
        // Only positive indexes belong to this table, and LAYOUT_IDS stores just 1 to 80, so this
        // single comparison is the whole membership test. An unknown id skips straight to the null
        // return below.
        if (localizedLayoutId > 0) {
            // The tag is read once here and passed down, so the group methods compare against the
            // same object instead of calling getTag again.
            final Object tag = view.getTag();
            // A known layout with an untagged root fails here instead of returning null. With the
            // current tables, a null result from this method therefore comes only from an id
            // missing from LAYOUT_IDS.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Layouts are handled in groups of 50 per method
            switch ((localizedLayoutId - 1) / 50) {
                // Indexes 1 through 50 give (index - 1) / 50 = 0. For example, index 37 gives 36 /
                // 50 = 0 and reaches the item_guide_page case in group one.
                case 0:
                    return createBindingGroupOne(bindingComponent, view, localizedLayoutId, tag);
                // Indexes 51 through 100 give 1. For example, index 73 gives 72 / 50 = 1 and
                // reaches the v3_layout_share_report_common case in group two. An index above 100
                // would match neither case and fall through to the null return.
                case 1:
                    return createBindingGroupTwo(bindingComponent, view, localizedLayoutId, tag);
            }
        }
        // Reached for any layout id not in LAYOUT_IDS, without touching the view or its tag.
        return null;
    }

    /**
     * Handles indexes 1 to 50, one case per index. Each case accepts exactly one tag string,
     * "layout/" plus the layout name plus "_0", and passes the component and view unchanged to one
     * binding constructor. Any other tag throws IllegalArgumentException naming the expected
     * layout and showing the received tag, including a tag that belongs to a different layout of
     * this table. The tag is never null here because getDataBinder has already rejected null.
     */
    private final ViewDataBinding createBindingGroupOne(DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
        switch (localizedLayoutId) {
            // Worked example: a view inflated from activity_feedback arrives with that R.layout
            // value. LAYOUT_IDS gives index 1, and (1 - 1) / 50 = 0 routes it here. The tag
            // "layout/activity_feedback_0" then selects FeedbackBindingImpl.
            case 1:
                // The string literal is the receiver of equals, so a tag that is not a String
                // simply fails the comparison and ends in the exception below rather than a
                // ClassCastException.
                if ("layout/activity_feedback_0".equals(tag)) {
                    return new FeedbackBindingImpl(bindingComponent, view);
                }
                // The concatenation calls toString on the tag, so the message shows the value the
                // view actually carried, for example a tag written for another layout.
                throw new IllegalArgumentException("The tag for activity_feedback is invalid. Received: " + tag);
            case 2:
                if ("layout/activity_member_redeem_code_0".equals(tag)) {
                    return new RedeemCodeBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_member_redeem_code is invalid. Received: " + tag);
            case 3:
                if ("layout/activity_notice_0".equals(tag)) {
                    return new NoticeListBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_notice is invalid. Received: " + tag);
            case 4:
                if ("layout/activity_optimization_guide_pages_0".equals(tag)) {
                    return new GuidePageBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_optimization_guide_pages is invalid. Received: " + tag);
            case 5:
                if ("layout/activity_reminders_0".equals(tag)) {
                    return new RemindersActivityBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for activity_reminders is invalid. Received: " + tag);
            case 6:
                if ("layout/adapter_item_int_value_picker_0".equals(tag)) {
                    // Binding class names here do not follow the layout names:
                    // adapter_item_int_value_picker constructs ClickableTextBinding. Find the
                    // class for a layout by its case, not from the layout name.
                    return new ClickableTextBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for adapter_item_int_value_picker is invalid. Received: " + tag);
            case 7:
                if ("layout/adapter_item_reminder_0".equals(tag)) {
                    return new AdapterItemReminderBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for adapter_item_reminder is invalid. Received: " + tag);
            case 8:
                if ("layout/dialog_emoji_alert_0".equals(tag)) {
                    return new ButtonTextBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_emoji_alert is invalid. Received: " + tag);
            case 9:
                if ("layout/dialog_emoji_confirm_0".equals(tag)) {
                    return new DialogBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_emoji_confirm is invalid. Received: " + tag);
            case 10:
                if ("layout/dialog_payment_selector_0".equals(tag)) {
                    return new PaymentMethodsBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for dialog_payment_selector is invalid. Received: " + tag);
            case 11:
                if ("layout/fragment_dialog_action_sheet_0".equals(tag)) {
                    // fragment_dialog_action_sheet constructs TextListBindingImpl, while
                    // v3_fragment_dialog_action_sheet (case 68) constructs
                    // DialogActionSheetBindingImpl. The two action sheet layouts do not share a
                    // binding class.
                    return new TextListBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_dialog_action_sheet is invalid. Received: " + tag);
            case 12:
                if ("layout/fragment_explore_meditation_0".equals(tag)) {
                    return new ManagerListBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_explore_meditation is invalid. Received: " + tag);
            case 13:
                if ("layout/fragment_explore_sleep_0".equals(tag)) {
                    return new HomeBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_explore_sleep is invalid. Received: " + tag);
            case 14:
                if ("layout/fragment_explore_v2_0".equals(tag)) {
                    return new FragmentExploreV2Binding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_explore_v2 is invalid. Received: " + tag);
            case 15:
                if ("layout/fragment_meditation_album_0".equals(tag)) {
                    return new BottomSheetBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_meditation_album is invalid. Received: " + tag);
            case 16:
                if ("layout/fragment_meditation_group_0".equals(tag)) {
                    return new ManagerPageBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for fragment_meditation_group is invalid. Received: " + tag);
            case 17:
                if ("layout/header_meditation_album_0".equals(tag)) {
                    return new SceneDetailBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for header_meditation_album is invalid. Received: " + tag);
            case 18:
                if ("layout/header_meditation_market_0".equals(tag)) {
                    return new ShareTextBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for header_meditation_market is invalid. Received: " + tag);
            case 19:
                if ("layout/header_meditation_market_sleep_0".equals(tag)) {
                    return new TideTextBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for header_meditation_market_sleep is invalid. Received: " + tag);
            case 20:
                if ("layout/header_top_title_0".equals(tag)) {
                    return new SimpleLinearBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for header_top_title is invalid. Received: " + tag);
            case 21:
                if ("layout/include_meditation_market_error_0".equals(tag)) {
                    return new ErrorViewBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for include_meditation_market_error is invalid. Received: " + tag);
            case 22:
                if ("layout/include_meditation_suggestion_0".equals(tag)) {
                    return new SuggestionCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for include_meditation_suggestion is invalid. Received: " + tag);
            case 23:
                if ("layout/include_member_card_full_0".equals(tag)) {
                    return new UserCardBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for include_member_card_full is invalid. Received: " + tag);
            case 24:
                if ("layout/include_member_card_mini_0".equals(tag)) {
                    return new UserCardBinding2(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for include_member_card_mini is invalid. Received: " + tag);
            case 25:
                if ("layout/include_member_faq_0".equals(tag)) {
                    return new AboutBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for include_member_faq is invalid. Received: " + tag);
            case 26:
                if ("layout/include_member_landing_banner_0".equals(tag)) {
                    return new MemberBannerBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for include_member_landing_banner is invalid. Received: " + tag);
            case 27:
                if ("layout/include_simple_image_backgrond_0".equals(tag)) {
                    return new ImageItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for include_simple_image_backgrond is invalid. Received: " + tag);
            case 28:
                if ("layout/include_sleep_suggestion_0".equals(tag)) {
                    return new CardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for include_sleep_suggestion is invalid. Received: " + tag);
            case 29:
                if ("layout/item_action_sheet_0".equals(tag)) {
                    // item_action_sheet constructs SceneActionBinding, while v3_item_action_sheet
                    // (case 69) constructs ActionSheetItemBindingImpl.
                    return new SceneActionBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_action_sheet is invalid. Received: " + tag);
            case 30:
                if ("layout/item_announcement_page_0".equals(tag)) {
                    return new AnnouncementBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_announcement_page is invalid. Received: " + tag);
            case 31:
                if ("layout/item_dialog_payment_method_selection_0".equals(tag)) {
                    return new RadioItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_dialog_payment_method_selection is invalid. Received: " + tag);
            case 32:
                if ("layout/item_explore_article_0".equals(tag)) {
                    return new LocalizedBannerBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_explore_article is invalid. Received: " + tag);
            case 33:
                if ("layout/item_explore_daily_0".equals(tag)) {
                    return new DailyInfoBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_explore_daily is invalid. Received: " + tag);
            case 34:
                if ("layout/item_explore_section_more_0".equals(tag)) {
                    return new SectionTitleBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_explore_section_more is invalid. Received: " + tag);
            case 35:
                if ("layout/item_feedback_add_action_0".equals(tag)) {
                    // item_feedback_add_action constructs ItemShareCardBindingImpl, while
                    // v3_layout_item_share_card (case 70) constructs ItemShareCardBtnBindingImpl.
                    // The similar class names belong to different layouts.
                    return new ItemShareCardBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_feedback_add_action is invalid. Received: " + tag);
            case 36:
                if ("layout/item_feedback_picture_0".equals(tag)) {
                    return new ImageStateBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_feedback_picture is invalid. Received: " + tag);
            case 37:
                if ("layout/item_guide_page_0".equals(tag)) {
                    return new GuidePageItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_guide_page is invalid. Received: " + tag);
            case 38:
                if ("layout/item_header_meditation_album_0".equals(tag)) {
                    return new MeditationAlbumBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_header_meditation_album is invalid. Received: " + tag);
            case 39:
                if ("layout/item_immersive_allowed_app_0".equals(tag)) {
                    return new ItemImmersiveAllowedAppBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_immersive_allowed_app is invalid. Received: " + tag);
            case 40:
                if ("layout/item_login_action_sheet_0".equals(tag)) {
                    return new LoginActionSheetBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_login_action_sheet is invalid. Received: " + tag);
            case 41:
                if ("layout/item_manage_scene_section_0".equals(tag)) {
                    return new PlayerViewBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_manage_scene_section is invalid. Received: " + tag);
            case 42:
                if ("layout/item_manage_scene_v3_0".equals(tag)) {
                    return new ManageSceneItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_manage_scene_v3 is invalid. Received: " + tag);
            case 43:
                if ("layout/item_meditation_album_base_0".equals(tag)) {
                    return new ItemAddBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_album_base is invalid. Received: " + tag);
            case 44:
                if ("layout/item_meditation_album_mix_0".equals(tag)) {
                    return new SeriesProgressBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_album_mix is invalid. Received: " + tag);
            case 45:
                if ("layout/item_meditation_album_multiple_0".equals(tag)) {
                    return new MemberProgressBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_album_multiple is invalid. Received: " + tag);
            case 46:
                if ("layout/item_meditation_album_single_0".equals(tag)) {
                    return new PlusItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_album_single is invalid. Received: " + tag);
            case 47:
                if ("layout/item_meditation_group_description_0".equals(tag)) {
                    return new DescriptionBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_group_description is invalid. Received: " + tag);
            case 48:
                if ("layout/item_meditation_group_section_simple_0".equals(tag)) {
                    return new TextBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_group_section_simple is invalid. Received: " + tag);
            case 49:
                if ("layout/item_meditation_group_section_twoline_0".equals(tag)) {
                    return new LocalizedTextBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_group_section_twoline is invalid. Received: " + tag);
            // Index 50 is the last case of this group. Index 51 belongs to createBindingGroupTwo,
            // so a case numbered past 50 added here would never be reached from getDataBinder.
            case 50:
                if ("layout/item_meditation_section_0".equals(tag)) {
                    return new MemberCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_meditation_section is invalid. Received: " + tag);
            // With the current table every index from 1 to 50 has a case above, so getDataBinder
            // never reaches this default. It would return null only if an index in this range lost
            // its case.
            default:
                break;
        }
        return null;
    }

    /**
     * Same contract as createBindingGroupOne for indexes 51 to 80: one accepted tag per case, the
     * matching binding constructed, and any other tag rejected. getDataBinder would also route
     * indexes 81 to 100 here, but they have no case and would return null.
     */
    private final ViewDataBinding createBindingGroupTwo(DataBindingComponent bindingComponent, View view, int localizedLayoutId, Object tag) {
        switch (localizedLayoutId) {
            // Lowest index of this group. For example, a view from item_member_payment_plan maps
            // to 51, (51 - 1) / 50 = 1 routes it here, and MemberPlanItemBinding is constructed.
            case 51:
                if ("layout/item_member_payment_plan_0".equals(tag)) {
                    return new MemberPlanItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_member_payment_plan is invalid. Received: " + tag);
            case 52:
                if ("layout/item_mode_entry_0".equals(tag)) {
                    return new ModeEntryItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_mode_entry is invalid. Received: " + tag);
            case 53:
                if ("layout/item_mode_scene_0".equals(tag)) {
                    return new SceneItemBinding3(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_mode_scene is invalid. Received: " + tag);
            case 54:
                if ("layout/item_notice_0".equals(tag)) {
                    return new ItemNoticeBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_notice is invalid. Received: " + tag);
            case 55:
                if ("layout/item_optimization_guide_0".equals(tag)) {
                    return new ItemOptimizationGuideBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_optimization_guide is invalid. Received: " + tag);
            case 56:
                if ("layout/item_scene_album_0".equals(tag)) {
                    return new SceneBinding2(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_scene_album is invalid. Received: " + tag);
            case 57:
                if ("layout/item_scene_classification_title_0".equals(tag)) {
                    return new LinearBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for item_scene_classification_title is invalid. Received: " + tag);
            case 58:
                if ("layout/layout_common_daily_note_0".equals(tag)) {
                    return new DailyPicItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for layout_common_daily_note is invalid. Received: " + tag);
            case 59:
                if ("layout/layout_meditation_float_view_0".equals(tag)) {
                    return new LottieItemBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for layout_meditation_float_view is invalid. Received: " + tag);
            case 60:
                if ("layout/layout_page_intro_0".equals(tag)) {
                    return new IntroPageBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for layout_page_intro is invalid. Received: " + tag);
            case 61:
                if ("layout/layout_share_daily_note_0".equals(tag)) {
                    // layout_share_daily_note and v3_layout_share_daily_note (case 71) construct
                    // different classes: ShareDailyNoteBindingImpl2 here and
                    // ShareDailyNoteBindingImpl there. The trailing 2 is the only thing that tells
                    // the two class names apart.
                    return new ShareDailyNoteBindingImpl2(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for layout_share_daily_note is invalid. Received: " + tag);
            case 62:
                if ("layout/layout_share_daily_note_square_0".equals(tag)) {
                    return new ShareDailyNoteSquareBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for layout_share_daily_note_square is invalid. Received: " + tag);
            case 63:
                if ("layout/page_feature_introduction_0".equals(tag)) {
                    return new FeatureIntroductionPageBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for page_feature_introduction is invalid. Received: " + tag);
            case 64:
                if ("layout/page_member_banner_0".equals(tag)) {
                    return new MemberBannerBinding2(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for page_member_banner is invalid. Received: " + tag);
            case 65:
                if ("layout/page_optimization_guide_0".equals(tag)) {
                    return new OptimizationGuidePageBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for page_optimization_guide is invalid. Received: " + tag);
            case 66:
                if ("layout/preference_light_wake_up_scene_item_0".equals(tag)) {
                    return new SceneSoundCardBinding(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for preference_light_wake_up_scene_item is invalid. Received: " + tag);
            case 67:
                if ("layout/v3_fragment_breath_mode_0".equals(tag)) {
                    return new BreathModeFragmentBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for v3_fragment_breath_mode is invalid. Received: " + tag);
            case 68:
                if ("layout/v3_fragment_dialog_action_sheet_0".equals(tag)) {
                    return new DialogActionSheetBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for v3_fragment_dialog_action_sheet is invalid. Received: " + tag);
            case 69:
                if ("layout/v3_item_action_sheet_0".equals(tag)) {
                    return new ActionSheetItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for v3_item_action_sheet is invalid. Received: " + tag);
            case 70:
                if ("layout/v3_layout_item_share_card_0".equals(tag)) {
                    return new ItemShareCardBtnBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for v3_layout_item_share_card is invalid. Received: " + tag);
            case 71:
                if ("layout/v3_layout_share_daily_note_0".equals(tag)) {
                    return new ShareDailyNoteBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for v3_layout_share_daily_note is invalid. Received: " + tag);
            case 72:
                if ("layout/v3_layout_share_daily_note_preview_0".equals(tag)) {
                    return new DailyPicBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for v3_layout_share_daily_note_preview is invalid. Received: " + tag);
            case 73:
                if ("layout/v3_layout_share_report_common_0".equals(tag)) {
                    return new ShareReportBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for v3_layout_share_report_common is invalid. Received: " + tag);
            case 74:
                if ("layout/v3_layout_share_sound_sence_0".equals(tag)) {
                    return new ShareSoundSceneBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for v3_layout_share_sound_sence is invalid. Received: " + tag);
            case 75:
                if ("layout/v3_preference_widget_list_scene_0".equals(tag)) {
                    return new SceneListItemBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for v3_preference_widget_list_scene is invalid. Received: " + tag);
            case 76:
                if ("layout/v3_report_content_breath_0".equals(tag)) {
                    // Each of the five v3_report_content layouts, indexes 76 to 80, has its own
                    // binding class.
                    return new BreathShareBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for v3_report_content_breath is invalid. Received: " + tag);
            case 77:
                if ("layout/v3_report_content_focus_0".equals(tag)) {
                    return new FocusShareCardBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for v3_report_content_focus is invalid. Received: " + tag);
            case 78:
                if ("layout/v3_report_content_meditation_0".equals(tag)) {
                    return new MeditationReportCardBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for v3_report_content_meditation is invalid. Received: " + tag);
            case 79:
                if ("layout/v3_report_content_sleep_0".equals(tag)) {
                    return new SleepReportCardBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for v3_report_content_sleep is invalid. Received: " + tag);
            // Index 80 is the current maximum of LAYOUT_IDS. A new layout would take 81 and need
            // its case after this one, still inside this group.
            case 80:
                if ("layout/v3_report_content_snap_0".equals(tag)) {
                    return new SnapReportCardBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for v3_report_content_snap is invalid. Received: " + tag);
            // Every index from 51 to 80 has a case above. With the current table, this default
            // would only be reached for 81 to 100, and LAYOUT_IDS holds none of them.
            default:
                break;
        }
        return null;
    }

    /**
     * Takes an array of views instead of one root, but never constructs a binding: it only returns
     * null or throws. It returns null when the array is null or empty, when the layout id is not
     * in LAYOUT_IDS, or when the first view carries a tag. It throws when the layout is known and
     * the first view has no tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // The conditions are evaluated left to right, so views[0] is read only after the null and
        // empty checks have passed. Only the first element's tag is examined, and a known layout
        // with a tagged first view still yields null.
        if (views == null || views.length == 0 || LAYOUT_IDS.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        // Reached only when the layout id is in LAYOUT_IDS and views[0] has no tag. It raises the
        // same untagged-root error as the single-view getDataBinder.
        throw new RuntimeException("view must have a tag");
    }

    /**
     * Reverses the tag checks of the group methods. For example, "layout/item_notice_0" becomes
     * R.layout.item_notice, whose LAYOUT_IDS index is 54. Returns 0 for a null tag or a tag this
     * class does not list, with 0 playing the same "not in this table" role as in LAYOUT_IDS.
     */
    @Override
    public int getLayoutId(String tag) {
        // Checked before the lookup, so a null tag returns without ever touching TagLayoutLookup
        // and never causes its table to be built.
        if (tag == null) {
            return 0;
        }
        // The first access to TagLayoutLookup.TAG_TO_LAYOUT_ID runs that class's static
        // initializer. The 80-entry map is therefore built on the first non-null tag lookup, not
        // when DataBinderMapperImpl itself is loaded.
        Integer tmpVal = TagLayoutLookup.TAG_TO_LAYOUT_ID.get(tag);
        // The boxed Integer is null for an unknown tag. Testing it before the conditional unboxes
        // a value avoids a NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * Name of a variable id. The bindings of this module number their variables each on its own
     * (no BR class is shared between them), so only id 0, the id data binding reserves for "all
     * variables", has a name here; any other id returns null, which lets another mapper answer.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // For example, convertBrIdToString(0) gives "_all" and convertBrIdToString(5) gives null.
        return localId == 0 ? "_all" : null;
    }

    /**
     * Holds the tag-to-layout table in a separate static nested class, so it is initialized only
     * on first use. In this file that use happens only inside getLayoutId; getDataBinder never
     * needs the table because each group method compares tags directly.
     */
    private static class TagLayoutLookup {
        /**
         * Keys are the exact tag strings the group methods accept, and values are the R.layout
         * values that LAYOUT_IDS is keyed by. Chaining the two maps a tag to an index, for example
         * "layout/v3_report_content_snap_0" to R.layout.v3_report_content_snap to 80. The map is
         * written only in the static block below and read only by getLayoutId.
         */
        final static HashMap<String, Integer> TAG_TO_LAYOUT_ID = new HashMap<>(80);

        static {
            // Entries are listed in the same order as LAYOUT_IDS, so each line here lines up with
            // the index of the same layout above. The HashMap keeps no order of its own.
            TAG_TO_LAYOUT_ID.put("layout/activity_feedback_0", R.layout.activity_feedback);
            TAG_TO_LAYOUT_ID.put("layout/activity_member_redeem_code_0", R.layout.activity_member_redeem_code);
            TAG_TO_LAYOUT_ID.put("layout/activity_notice_0", R.layout.activity_notice);
            TAG_TO_LAYOUT_ID.put("layout/activity_optimization_guide_pages_0", R.layout.activity_optimization_guide_pages);
            TAG_TO_LAYOUT_ID.put("layout/activity_reminders_0", R.layout.activity_reminders);
            TAG_TO_LAYOUT_ID.put("layout/adapter_item_int_value_picker_0", R.layout.adapter_item_int_value_picker);
            TAG_TO_LAYOUT_ID.put("layout/adapter_item_reminder_0", R.layout.adapter_item_reminder);
            TAG_TO_LAYOUT_ID.put("layout/dialog_emoji_alert_0", R.layout.dialog_emoji_alert);
            TAG_TO_LAYOUT_ID.put("layout/dialog_emoji_confirm_0", R.layout.dialog_emoji_confirm);
            TAG_TO_LAYOUT_ID.put("layout/dialog_payment_selector_0", R.layout.dialog_payment_selector);
            TAG_TO_LAYOUT_ID.put("layout/fragment_dialog_action_sheet_0", R.layout.fragment_dialog_action_sheet);
            TAG_TO_LAYOUT_ID.put("layout/fragment_explore_meditation_0", R.layout.fragment_explore_meditation);
            TAG_TO_LAYOUT_ID.put("layout/fragment_explore_sleep_0", R.layout.fragment_explore_sleep);
            TAG_TO_LAYOUT_ID.put("layout/fragment_explore_v2_0", R.layout.fragment_explore_v2);
            TAG_TO_LAYOUT_ID.put("layout/fragment_meditation_album_0", R.layout.fragment_meditation_album);
            TAG_TO_LAYOUT_ID.put("layout/fragment_meditation_group_0", R.layout.fragment_meditation_group);
            TAG_TO_LAYOUT_ID.put("layout/header_meditation_album_0", R.layout.header_meditation_album);
            TAG_TO_LAYOUT_ID.put("layout/header_meditation_market_0", R.layout.header_meditation_market);
            TAG_TO_LAYOUT_ID.put("layout/header_meditation_market_sleep_0", R.layout.header_meditation_market_sleep);
            TAG_TO_LAYOUT_ID.put("layout/header_top_title_0", R.layout.header_top_title);
            TAG_TO_LAYOUT_ID.put("layout/include_meditation_market_error_0", R.layout.include_meditation_market_error);
            TAG_TO_LAYOUT_ID.put("layout/include_meditation_suggestion_0", R.layout.include_meditation_suggestion);
            TAG_TO_LAYOUT_ID.put("layout/include_member_card_full_0", R.layout.include_member_card_full);
            TAG_TO_LAYOUT_ID.put("layout/include_member_card_mini_0", R.layout.include_member_card_mini);
            TAG_TO_LAYOUT_ID.put("layout/include_member_faq_0", R.layout.include_member_faq);
            TAG_TO_LAYOUT_ID.put("layout/include_member_landing_banner_0", R.layout.include_member_landing_banner);
            TAG_TO_LAYOUT_ID.put("layout/include_simple_image_backgrond_0", R.layout.include_simple_image_backgrond);
            TAG_TO_LAYOUT_ID.put("layout/include_sleep_suggestion_0", R.layout.include_sleep_suggestion);
            TAG_TO_LAYOUT_ID.put("layout/item_action_sheet_0", R.layout.item_action_sheet);
            TAG_TO_LAYOUT_ID.put("layout/item_announcement_page_0", R.layout.item_announcement_page);
            TAG_TO_LAYOUT_ID.put("layout/item_dialog_payment_method_selection_0", R.layout.item_dialog_payment_method_selection);
            TAG_TO_LAYOUT_ID.put("layout/item_explore_article_0", R.layout.item_explore_article);
            TAG_TO_LAYOUT_ID.put("layout/item_explore_daily_0", R.layout.item_explore_daily);
            TAG_TO_LAYOUT_ID.put("layout/item_explore_section_more_0", R.layout.item_explore_section_more);
            TAG_TO_LAYOUT_ID.put("layout/item_feedback_add_action_0", R.layout.item_feedback_add_action);
            TAG_TO_LAYOUT_ID.put("layout/item_feedback_picture_0", R.layout.item_feedback_picture);
            TAG_TO_LAYOUT_ID.put("layout/item_guide_page_0", R.layout.item_guide_page);
            TAG_TO_LAYOUT_ID.put("layout/item_header_meditation_album_0", R.layout.item_header_meditation_album);
            TAG_TO_LAYOUT_ID.put("layout/item_immersive_allowed_app_0", R.layout.item_immersive_allowed_app);
            TAG_TO_LAYOUT_ID.put("layout/item_login_action_sheet_0", R.layout.item_login_action_sheet);
            TAG_TO_LAYOUT_ID.put("layout/item_manage_scene_section_0", R.layout.item_manage_scene_section);
            TAG_TO_LAYOUT_ID.put("layout/item_manage_scene_v3_0", R.layout.item_manage_scene_v3);
            TAG_TO_LAYOUT_ID.put("layout/item_meditation_album_base_0", R.layout.item_meditation_album_base);
            TAG_TO_LAYOUT_ID.put("layout/item_meditation_album_mix_0", R.layout.item_meditation_album_mix);
            TAG_TO_LAYOUT_ID.put("layout/item_meditation_album_multiple_0", R.layout.item_meditation_album_multiple);
            TAG_TO_LAYOUT_ID.put("layout/item_meditation_album_single_0", R.layout.item_meditation_album_single);
            TAG_TO_LAYOUT_ID.put("layout/item_meditation_group_description_0", R.layout.item_meditation_group_description);
            TAG_TO_LAYOUT_ID.put("layout/item_meditation_group_section_simple_0", R.layout.item_meditation_group_section_simple);
            TAG_TO_LAYOUT_ID.put("layout/item_meditation_group_section_twoline_0", R.layout.item_meditation_group_section_twoline);
            TAG_TO_LAYOUT_ID.put("layout/item_meditation_section_0", R.layout.item_meditation_section);
            TAG_TO_LAYOUT_ID.put("layout/item_member_payment_plan_0", R.layout.item_member_payment_plan);
            TAG_TO_LAYOUT_ID.put("layout/item_mode_entry_0", R.layout.item_mode_entry);
            TAG_TO_LAYOUT_ID.put("layout/item_mode_scene_0", R.layout.item_mode_scene);
            TAG_TO_LAYOUT_ID.put("layout/item_notice_0", R.layout.item_notice);
            TAG_TO_LAYOUT_ID.put("layout/item_optimization_guide_0", R.layout.item_optimization_guide);
            TAG_TO_LAYOUT_ID.put("layout/item_scene_album_0", R.layout.item_scene_album);
            TAG_TO_LAYOUT_ID.put("layout/item_scene_classification_title_0", R.layout.item_scene_classification_title);
            TAG_TO_LAYOUT_ID.put("layout/layout_common_daily_note_0", R.layout.layout_common_daily_note);
            TAG_TO_LAYOUT_ID.put("layout/layout_meditation_float_view_0", R.layout.layout_meditation_float_view);
            TAG_TO_LAYOUT_ID.put("layout/layout_page_intro_0", R.layout.layout_page_intro);
            TAG_TO_LAYOUT_ID.put("layout/layout_share_daily_note_0", R.layout.layout_share_daily_note);
            TAG_TO_LAYOUT_ID.put("layout/layout_share_daily_note_square_0", R.layout.layout_share_daily_note_square);
            TAG_TO_LAYOUT_ID.put("layout/page_feature_introduction_0", R.layout.page_feature_introduction);
            TAG_TO_LAYOUT_ID.put("layout/page_member_banner_0", R.layout.page_member_banner);
            TAG_TO_LAYOUT_ID.put("layout/page_optimization_guide_0", R.layout.page_optimization_guide);
            TAG_TO_LAYOUT_ID.put("layout/preference_light_wake_up_scene_item_0", R.layout.preference_light_wake_up_scene_item);
            TAG_TO_LAYOUT_ID.put("layout/v3_fragment_breath_mode_0", R.layout.v3_fragment_breath_mode);
            TAG_TO_LAYOUT_ID.put("layout/v3_fragment_dialog_action_sheet_0", R.layout.v3_fragment_dialog_action_sheet);
            TAG_TO_LAYOUT_ID.put("layout/v3_item_action_sheet_0", R.layout.v3_item_action_sheet);
            TAG_TO_LAYOUT_ID.put("layout/v3_layout_item_share_card_0", R.layout.v3_layout_item_share_card);
            TAG_TO_LAYOUT_ID.put("layout/v3_layout_share_daily_note_0", R.layout.v3_layout_share_daily_note);
            TAG_TO_LAYOUT_ID.put("layout/v3_layout_share_daily_note_preview_0", R.layout.v3_layout_share_daily_note_preview);
            TAG_TO_LAYOUT_ID.put("layout/v3_layout_share_report_common_0", R.layout.v3_layout_share_report_common);
            TAG_TO_LAYOUT_ID.put("layout/v3_layout_share_sound_sence_0", R.layout.v3_layout_share_sound_sence);
            TAG_TO_LAYOUT_ID.put("layout/v3_preference_widget_list_scene_0", R.layout.v3_preference_widget_list_scene);
            TAG_TO_LAYOUT_ID.put("layout/v3_report_content_breath_0", R.layout.v3_report_content_breath);
            TAG_TO_LAYOUT_ID.put("layout/v3_report_content_focus_0", R.layout.v3_report_content_focus);
            TAG_TO_LAYOUT_ID.put("layout/v3_report_content_meditation_0", R.layout.v3_report_content_meditation);
            TAG_TO_LAYOUT_ID.put("layout/v3_report_content_sleep_0", R.layout.v3_report_content_sleep);
            // Last of the 80 entries, matching index 80 in LAYOUT_IDS. A layout added there
            // without an entry here would still bind through getDataBinder, but getLayoutId would
            // return 0 for its tag.
            TAG_TO_LAYOUT_ID.put("layout/v3_report_content_snap_0", R.layout.v3_report_content_snap);
        }
    }
}
