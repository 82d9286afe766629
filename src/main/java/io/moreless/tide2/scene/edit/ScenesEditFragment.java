/*
 * Shows the scenes emitted by the shared SceneViewModel repository in a three-column grid, where
 * they can be reordered by dragging or deleted after a confirmation dialog, and saves the new
 * order when the done button is tapped. The fragment builds its adapter in onCreate. In
 * onActivityCreated it sets up the grid layout, the drag helper and an observer that copies each
 * emitted list into the fragment's own list and hands that list to the adapter. The adapter splits
 * positions into three sections through ItemCounts: the scenes, one no-more row and one
 * window-insets spacer. A long press puts a row into edit mode, the next touch starts a drag, each
 * move swaps adjacent list entries, and the done button writes each scene id's index to the scene
 * state table.
 */
package io.moreless.tide2.scene.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.adapter.ItemCountsProvider;
import io.moreless.tide2.base.TideFragment;
import io.moreless.tide2.announcement.dialog.AlertDialogFactory;
import io.moreless.tide2.announcement.dialog.AlertDialogFragment;
import io.moreless.tide2.binding.ManageSceneItemBinding;
import io.moreless.tide2.common.view.constraint.WindowInsetsSpace;
import io.moreless.tide2.common.view.week.BindingViewHolder;
import io.moreless.tide2.common.view.week.SimpleViewHolder;
import io.moreless.tide2.database.TideDatabase;
import io.moreless.tide2.download.SceneDownloadManager;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.ItemCounts;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.model.User;
import io.moreless.tide2.util.FragmentNavKt;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.scene.SceneImageLoader;
import io.moreless.tide3.scene.SceneViewModel;
import io.moreless.tide3.scene.manager.SceneItemBinder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import nl.komponents.kovenant.ui.KovenantUiApi;

/**
 * Holds the adapter, the drag helper and the scene list that the adapter shares. The adapter is
 * created in onCreate, before any view exists, so onActivityCreated can attach it to the grid.
 */
public final class ScenesEditFragment extends TideFragment {
    private ScenesEditFragment.ScenesAdapter scenesAdapter;
    private ItemTouchHelper itemTouchHelper;
    /**
     * Id-to-view cache, created on first use by findCachedView and cleared in onDestroyView so
     * that a recreated view is never served children of the old one.
     */
    private HashMap<Integer, View> viewCache;
    /**
     * The fragment's own copy of the latest repository list. The adapter holds this same list
     * object, so drag swaps made in the adapter reorder it in place, and the next emission
     * overwrites them.
     */
    private final List<Scene> scenes = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // All setup is skipped when the fragment has no context.
        Context it = this.getContext();
        if (it != null) {
            // Three columns. With the span lookup below, a scene cell takes one column, while the
            // no-more row and the spacer each span the full width.
            GridLayoutManager layoutManager = new GridLayoutManager(it, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // View type 1 is a scene row and takes one span. Types 2 and 3 take all three.
                    return scenesAdapter.getItemViewType(position) == 1 ? 1 : 3;
                }
            });
            int recyclerViewId = R.id.recyclerView;
            ((RecyclerView) this.findCachedView(recyclerViewId)).setLayoutManager(layoutManager);
            ((RecyclerView) this.findCachedView(recyclerViewId)).setAdapter(scenesAdapter);
            // Drags start only by hand, from beginSwipe, so long-press dragging and swiping are
            // both turned off here.
            this.itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public boolean isItemViewSwipeEnabled() {
                    return false;
                }

                @Override
                public boolean isLongPressDragEnabled() {
                    return false;
                }

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    int position = viewHolder.getAdapterPosition();
                    // Only scene rows can be dragged, in every direction; swiping is off.
                    return scenesAdapter.getSectionType(position) != 0 ? 0 : ItemTouchHelper.Callback.makeMovementFlags(15, 0);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    // The adapter turns these adapter positions into list indexes and rejects
                    // targets outside the scene section. This callback returns true whatever
                    // moveItem returns.
                    scenesAdapter.moveItem(viewHolder, viewHolder.getAdapterPosition(), target.getAdapterPosition());
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                }
            });
            this.itemTouchHelper.attachToRecyclerView((RecyclerView) this.findCachedView(recyclerViewId));

            // The adapter only refreshes every row; it does not keep the user.
            this.scenesAdapter.onUserChanged(TideUserManager.Companion.getInstance(it).currentUser());
            FragmentActivity activity = this.getActivity();
            // The view model is scoped to the activity, and the observer is bound to the view
            // lifecycle, so each recreated view registers a fresh observer here.
            ViewModelProviders.of(activity).get(SceneViewModel.class).getRepository().observe(getViewLifecycleOwner(), new Observer<List<Scene>>() {
                @Override
                public void onChanged(List<Scene> list) {
                    // Clearing and refilling keeps the same list object that the adapter already
                    // holds. Any drag order that has not been saved is replaced by the emitted
                    // order.
                    scenes.clear();
                    scenes.addAll(list);
                    scenesAdapter.setScenes(scenes);
                    ((RecyclerView) ScenesEditFragment.this.findCachedView(R.id.recyclerView)).startLayoutAnimation();
                }
            });
            this.showDivider();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment, so the same adapter serves every recreated view. Its
        // constructor loads the delete animation from the fragment's context.
        this.scenesAdapter = new ScenesEditFragment.ScenesAdapter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(io.moreless.tide2.R.layout.fragment_scenes_manager_edit, container, false);
    }

    /**
     * Deletes the scene's record through the scene DAO, then on the UI thread marks the adapter's
     * copy as not downloaded and redraws its cell. The cell stays in the grid.
     */
    private final void deleteScene(final Scene scene) {
        class ConfirmCallback extends Lambda implements Function1 {
            /**
             * Looks the scene up again by id when the delete finishes, because drags or a new
             * repository list may have moved it. A -1 from either lookup skips that step.
             */
            public final void handleResult(boolean confirm) {
                int index = scenesAdapter.getSceneIndex(scene.getId());
                int position = scenesAdapter.getScenePosition(scene.getId());
                if (index >= 0) {
                    List<Scene> list = scenesAdapter.getSceneList();
                    if (list != null) {
                        // getOrNull yields null instead of throwing if the list has shrunk below
                        // index.
                        Scene listed = CollectionsKt.getOrNull(list, index);
                        if (listed != null) {
                            listed.setDownloaded(false);
                        }
                    }
                }

                if (position >= 0) {
                    scenesAdapter.notifyItemChanged(position);
                }
            }

            @Override
            public Object invoke(Object result) {
                this.handleResult((Boolean) result);
                return Unit.INSTANCE;
            }

            ConfirmCallback() {
                super(1);
            }
        }

        // successUi runs the callback on the main thread once the delete promise succeeds. No
        // failure callback is registered, so on failure the grid is left as it was.
        KovenantUiApi.successUi(TideDatabase.Companion.getInstance().sceneDao().deleteScene(this.requireContext(), scene.getId()), new ConfirmCallback());
    }

    /**
     * Shows a delete confirmation dialog whose positive action calls deleteScene. Nothing happens
     * when the fragment has no context.
     */
    private final void confirmDeleteScene(final Scene scene) {
        Context it = this.getContext();
        if (it != null) {
            final AlertDialogFragment dialog = AlertDialogFactory.create(it, 0, io.moreless.tide2.R.string.alert_title_delete_sound,
                    io.moreless.tide2.R.string.action_delete, io.moreless.tide2.R.string.action_cancel, 0, 0, 49, null);
            class DeleteAction extends Lambda implements Function0 {
                public final void performDelete() {
                    deleteScene(scene);
                }

                @Override
                public Object invoke() {
                    this.performDelete();
                    return Unit.INSTANCE;
                }

                DeleteAction() {
                    super(0);
                }
            }

            dialog.setPositiveAction(new DeleteAction());
            // The dialog is shown on the child fragment manager under the tag scene.remove, so it
            // belongs to this fragment rather than to the activity.
            dialog.show(this.getChildFragmentManager(), "scene.remove");
        }
    }

    /**
     * Called by the row's touch listener while the row is in edit mode. It returns false for a row
     * with no scene, or with a scene that is not downloaded, so the touch is not consumed;
     * otherwise it hands the row to the ItemTouchHelper.
     */
    private final boolean beginSwipe(BindingViewHolder<ManageSceneItemBinding> viewHolder) {
        Scene scene = viewHolder.getBinding().getScene();
        if (scene != null) {
            // Only downloaded scenes can be reordered.
            if (!scene.getDownloaded()) {
                return false;
            }

            this.itemTouchHelper.startDrag(viewHolder);
            return true;
        }

        return false;
    }

    /**
     * Builds an id-to-index map from the adapter's current order; for example, [a, b, c] dragged
     * to [b, a, c] gives {b=0, a=1, c=2}. The map is written through sceneStateDao with the key
     * sound.
     */
    private final void saveOrder() {
        Map<String, Integer> order = this.scenesAdapter.getSceneOrderMap();
        TideDatabase.Companion.getInstance().sceneStateDao().updateSceneStates("sound", order);
    }

    private final void showDivider() {
        this.findCachedView(R.id.v_divider).setVisibility(View.VISIBLE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The shared toolbar is adapted for this screen: the edit icon is hidden and the tool text
        // shows the done action.
        this.findCachedView(R.id.iv_edit).setVisibility(View.GONE);
        this.findCachedView(R.id.tv_tool).setVisibility(View.VISIBLE);
        ((TextView) this.findCachedView(R.id.tv_tool)).setText(this.getString(
                io.moreless.tide2.R.string.action_general_done));
        ((TextView) this.findCachedView(R.id.tv_title)).setText(
                this.getString(io.moreless.tide2.R.string.label_title_edit_sound));
        this.findCachedView(R.id.tv_tool).setOnClickListener(
                new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The order is saved only here. Closing with iv_close goes back without writing
                // it.
                saveOrder();
                FragmentNavKt.navigateBack(ScenesEditFragment.this);
            }
        });
        this.findCachedView(R.id.iv_close).setOnClickListener(
                new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                FragmentNavKt.navigateBack(ScenesEditFragment.this);
            }
        });
    }

    @Override
    public View findCachedView(int id) {
        // Looks a view up once and then serves it from the cache. Returns null while the fragment
        // has no view. A null lookup result is stored, but it reads as a miss, so it is looked up
        // again on the next call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is destroyed stops the cache from pinning views of the old
        // hierarchy; the next view fills it afresh.
        this.clearViewCache();
    }

    /**
     * Adapter over three sections counted by ItemCounts: the scenes, then one no-more row, then
     * one insets spacer. Position-to-section mapping comes from the ItemCountsProvider defaults.
     */
    public static final class ScenesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemCountsProvider {
        private List<Scene> scenes;
        private final ScenesEditFragment fragment;
        private final ItemCounts itemCounts;
        /**
         * Scene indexes that only moveItem reads and updates.
         */
        private final List<Integer> movedPositions;
        private final Animation deleteAnimation;
        /**
         * Starts the delete animation on a scene row's view each time that view is attached to the
         * window.
         */
        private final View.OnAttachStateChangeListener attachListener;

        public ScenesAdapter(ScenesEditFragment fragment) {
            this.fragment = fragment;
            this.itemCounts = new ItemCounts(3);
            this.movedPositions = new ArrayList<>();
            // Stable ids let RecyclerView match rows across notifyDataSetChanged; getItemId
            // supplies them.
            this.setHasStableIds(true);
            // Before any list arrives, the scene section has zero rows and the no-more and spacer
            // sections have one each.
            this.updateItemCounts();
            this.deleteAnimation = AnimationUtils.loadAnimation(fragment.getContext(), io.moreless.tide2.R.anim.scene_item_delete);
            this.attachListener = new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (v != null) {
                        v.startAnimation(ScenesAdapter.this.getDeleteAnimation());
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            };
        }

        @Override
        public int getItemCount() {
            // Taken from ItemCounts, which updateItemCounts fills; with five scenes the sections
            // hold 5, 1 and 1 rows.
            return this.getItemCounts().getItemCount();
        }

        @Override
        public long getItemId(int position) {
            int sectionType = this.getSectionType(position);
            long itemId;
            // Footer rows get fixed ids above the int range of scene id hashes.
            if (sectionType != 0) {
                if (sectionType != 1) {
                    if (sectionType != 2) {
                        throw new UnsupportedOperationException();
                    }

                    itemId = 12884901888L;
                } else {
                    // The no-more row gets 2 * 2^32 and the spacer gets 3 * 2^32. Both exceed any
                    // int hashCode, so neither can equal a scene row's id.
                    itemId = 8589934592L;
                }
            } else {
                Scene scene = this.getScene(position);
                // Derived from the scene id string, so a row keeps the same id as it is dragged to
                // other positions.
                itemId = (long) scene.getId().hashCode();
            }

            return itemId;
        }

        @Override
        public int getItemViewType(int position) {
            int viewType = 2;
            // Section 0 holds scenes, section 1 the "no more" row, section 2 the insets spacer.
            switch (this.getItemCounts().getItemCountIndex(position)) {
                case 0:
                    viewType = 1;
                    break;
                case 1:
                    viewType = 3;
                    break;
                case 2:
                    viewType = 2;
                    break;
                default:
                    throw new UnsupportedOperationException();
            }

            return viewType;
        }

        /**
         * Adds the scene section's start to the list index; for example, index 4 with a start of 0
         * gives position 4. Returns -1 when there is no list or the id is absent.
         */
        public final int getScenePosition(String id) {
            int index = this.getSceneIndex(id);
            int position = -1;
            if (this.scenes != null) {
                int sectionStart = this.getSectionStart(0);
                if (index >= 0) {
                    position = sectionStart + index;
                }
            }

            return position;
        }

        /**
         * Moves the dragged scene one slot at a time with adjacent swaps, so moving index 1 to 4
         * in [a, b, c, d, e] gives [a, c, d, e, b] and the scenes in between keep their relative
         * order. Returns false when there is no list or the target is outside the scene section.
         */
        public final boolean moveItem(RecyclerView.ViewHolder holder, int fromPosition, int toPosition) {
            List<Scene> list = this.scenes;
            if (list != null) {
                int sectionStart = this.getSectionStart(0);
                int sceneCount = this.getItemCounts().get(0);
                int from = fromPosition - sectionStart;
                int to = toPosition - sectionStart;
                // Only the target is range-checked. getMovementFlags already lets only scene rows
                // be dragged, so the source is always in section 0.
                if (to >= 0 && sceneCount > to) {
                    if (from > to) {
                        // Upward move: for from 4 and to 1, stop is 2 and the swaps are (4,3),
                        // (3,2), (2,1), leaving the dragged scene at index 1.
                        int stop = to + 1;
                        if (from >= stop) {
                            int i = from;
                            while (true) {
                                Collections.swap(list, i, i - 1);
                                if (i == stop) {
                                    break;
                                }

                                --i;
                            }
                        }
                    } else {
                        int next;
                        // Downward move: for from 1 and to 3, the swaps are (1,2) then (2,3). When
                        // from equals to, nothing moves.
                        for (int i = from; i < to; i = next) {
                            next = i + 1;
                            Collections.swap(list, i, next);
                        }
                    }

                    // toIndex is read before the source entry is removed, so it refers to the list
                    // as it was before this move.
                    int fromIndex = this.movedPositions.indexOf(from);
                    int toIndex = this.movedPositions.indexOf(to);
                    if (fromIndex >= 0) {
                        this.movedPositions.remove(fromIndex);
                    }

                    if (toIndex >= 0) {
                        this.movedPositions.add(toIndex, from);
                    }

                    ((ManageSceneItemBinding) ((BindingViewHolder) holder).getBinding()).setEditMode(false);
                    // The move is reported to the view as a move, so the dragged row keeps its holder.
                    this.notifyItemMoved(fromPosition, toPosition);
                    // Row edit mode is cleared before the move is reported, so a dragged row no
                    // longer shows its edit state.
                    return true;
                }
            }

            return false;
        }

        /**
         * Numbers the scenes from 0 in current list order. Returns an empty map when no list has
         * been set; a duplicate id keeps its last index.
         */
        public final Map<String, Integer> getSceneOrderMap() {
            Map<String, Integer> map = new HashMap<>();
            List<Scene> list = this.scenes;
            if (list != null) {
                int index = 0;
                for (Scene scene : list) {
                    map.put(scene.getId(), index);
                    index++;
                }
            }

            return map;
        }

        /**
         * Linear search using null-safe equality on ids. Returns -1 when the id is absent or
         * before any list is set.
         */
        public final int getSceneIndex(String id) {
            List<Scene> list = this.scenes;
            int index = -1;
            if (list != null) {
                int i = 0;
                for (Scene scene : list) {
                    if (Intrinsics.areEqual(scene.getId(), id)) {
                        return i;
                    }
                    i++;
                }
                return index;
            }
            return index;
        }

        public final void onUserChanged(User user) {
            // Redraws every row. The user value is neither stored nor read here.
            this.notifyDataSetChanged();
        }

        public final void setScenes(List<Scene> scenes) {
            // Keeps the caller's list object itself, so the fragment's clear-and-refill and the
            // drag swaps act on this same list.
            this.scenes = scenes;
            this.updateItemCounts();
            this.notifyDataSetChanged();
        }

        public final ScenesEditFragment getFragment() {
            return this.fragment;
        }

        public void updateItemCounts() {
            // The scene section follows the list size; the no-more row and the spacer are fixed at
            // one row each.
            this.getItemCounts().set(0, this.scenes != null ? this.scenes.size() : 0);
            this.getItemCounts().set(1, 1);
            this.getItemCounts().set(2, 1);
        }

        public int getSectionType(int position) {
            return ItemCountsProvider.DefaultImpls.getSectionType(this, position);
        }

        @Override
        public ItemCounts getItemCounts() {
            return this.itemCounts;
        }

        public int getSectionStart(int section) {
            return ItemCountsProvider.DefaultImpls.getSectionStart(this, section);
        }

        public final Animation getDeleteAnimation() {
            return this.deleteAnimation;
        }

        public final List<Scene> getSceneList() {
            return this.scenes;
        }

        public final Scene getScene(int position) {
            List<Scene> list = this.scenes;
            // Uses the adapter position directly as the list index. Throws when no list is set or
            // the position is outside the list.
            return list.get(position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only scene rows (type 1) are bound here. The no-more row and the spacer have no data
            // to bind.
            int itemViewType = holder.getItemViewType();
            if (itemViewType == 1) {
                BindingViewHolder bindingHolder = (BindingViewHolder) holder;
                ManageSceneItemBinding binding = (ManageSceneItemBinding) bindingHolder.getBinding();
                holder.itemView.getTag();
                // Removing the listener first keeps a recycled row from collecting extra copies of
                // it before it is added again below.
                holder.itemView.removeOnAttachStateChangeListener(this.attachListener);
                Scene scene = this.getScene(position);
                if (scene != null) {
                    Context context = this.fragment.getContext();
                    ((SceneDownloadManager) SceneDownloadManager.companion.getInstance(context)).getEvent(scene.getId());
                }

                // Falls back to the placeholder scene so the binding is never given null.
                binding.setScene(scene != null ? scene : Scene.Companion.getPLACEHOLDER());
                if (scene != null) {
                    SceneImageLoader.loadCover(scene, binding.coverImage, null, 2, null);
                }

                // The manager state chooses the tag text through SceneItemBinder. It also decides
                // the mix icon: the icon shows only for a mix scene in state 0.
                int state = scene.getStateForManager();
                SceneItemBinder.companion.setTag(state, (TextView) holder.itemView.findViewById(R.id.tv_tag));
                ImageView mixIcon = (ImageView) holder.itemView.findViewById(R.id.iv_mix);
                int visibility;
                // The flag is first set to 1 or 0, then mapped to View.VISIBLE (0) or View.GONE
                // (8). For example, a mix scene in state 1 gives flag 0 and ends GONE.
                if (scene.isMixScene() && state == 0) {
                    visibility = 1;
                } else {
                    visibility = 0;
                }

                if (visibility == 0) {
                    visibility = 8;
                } else {
                    visibility = 0;
                }

                mixIcon.setVisibility(visibility);
                holder.itemView.addOnAttachStateChangeListener(this.attachListener);
                holder.itemView.setTag(this.attachListener);
                // Applies the new binding values now rather than on the next frame, so a recycled
                // row does not briefly show the previous scene.
                binding.executePendingBindings();
            }
        }

        @Override
        @SuppressLint("ClickableViewAccessibility")
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder result;
            // Type 1 is an inflated scene row with delete, touch and long-press handling, type 2 a
            // window-insets spacer and type 3 the no-more footer. Any other type throws.
            switch (viewType) {
                case 1:
                    final ManageSceneItemBinding binding = ManageSceneItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
                    final BindingViewHolder<ManageSceneItemBinding> holder = new BindingViewHolder<>(binding);
                    // Reads the scene from the binding at click time, so a recycled holder always
                    // deletes the scene it currently shows.
                    binding.deleteIcon.setOnClickListener(new View.OnClickListener() {
                        public final void handleClick(View it) {
                            Scene scene = binding.getScene();
                            if (scene != null) {
                                ScenesAdapter.this.getFragment().confirmDeleteScene(scene);
                            }
                        }

                        @Override
                        public void onClick(View view) {
                            handleClick(view);
                        }
                    });
                    // While edit mode is off the listener returns false, so the touch still
                    // reaches the long-press listener below, which is what turns edit mode on.
                    binding.getRoot().setOnTouchListener(new View.OnTouchListener() {
                        public final boolean handleTouch(View v, MotionEvent event) {
                            if (!binding.getEditMode()) {
                                return false;
                            } else {
                                // The first touch after a long press leaves edit mode and hands
                                // the row to the drag helper.
                                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                    binding.setEditMode(false);
                                }

                                // True consumes the touch once the drag has started. False lets it
                                // through for rows that cannot be dragged.
                                return ScenesAdapter.this.getFragment().beginSwipe(holder);
                            }
                        }

                        @Override
                        public boolean onTouch(View view, MotionEvent event) {
                            return handleTouch(view, event);
                        }
                    });
                    binding.getRoot().setOnLongClickListener(new SceneLongClickListener(binding));
                    result = holder;
                    break;
                case 2:
                    // Built in code rather than inflated. It has no binding, so onBindViewHolder
                    // leaves it untouched.
                    WindowInsetsSpace space = new WindowInsetsSpace(parent.getContext(), null);
                    space.setWindowInset(2);
                    space.setHideIfNoSize(false);
                    result = new SimpleViewHolder(space);
                    break;
                case 3:
                    result = new SimpleViewHolder(ViewUtilsKt.inflateLayout(parent, io.moreless.tide2.R.layout.item_manage_scene_no_more, false));
                    break;
                default:
                    throw new UnsupportedOperationException();
            }

            return result;
        }
    }
}
