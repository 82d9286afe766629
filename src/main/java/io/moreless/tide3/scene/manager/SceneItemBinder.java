/*
 * Binds Scene items in the scene manager list and routes their clicks. On each bind a row shows
 * the title, a state tag chosen by Companion.setTag from getStateForManager, an optional mix icon,
 * an update dot and a cover image. Three values on the binder — selectedSceneId, singleSelectMode
 * and updateIds — drive the highlight and the dot. Each setter redraws the whole list. A click
 * logs an analytics event and then goes to handleSceneClick, using the state computed when the row
 * was bound. State 1 opens an update prompt; any other state plays the scene.
 */
package io.moreless.tide3.scene.manager;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import io.moreless.tide2.R;
import io.moreless.tide2.AnalyticsTracker;
import io.moreless.tide2.activity.LoginActivity;
import io.moreless.tide2.announcement.dialog.AlertDialogFactory;
import io.moreless.tide2.announcement.dialog.AlertDialogFragment;
import io.moreless.tide2.announcement.dialog.ToastDialogFragment;
import io.moreless.tide2.common.view.TideTextView;
import io.moreless.tide2.download.SharedPreferencesHolder;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.model.Scene;
import io.moreless.tide2.preferences.AppPreferences.ScenePrefs;
import io.moreless.tide2.service.SceneDownloaderService;
import io.moreless.tide2.util2.ThemeColorUtils;
import io.moreless.tide2.util.BooleanExtKt;
import io.moreless.tide2.util.FragmentNavKt;
import io.moreless.tide3.base.view.TideLottieAnimationView;
import io.moreless.tide3.base.view.ViewUtilsKt;
import io.moreless.tide3.scene.SceneImageLoader;
import io.moreless.tide3.scene.ScenePlayer;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import me.drakeet.multitype.ItemViewBinder;

import prefs.delegate.CacheStore;

public final class SceneItemBinder extends ItemViewBinder<Scene, SceneItemBinder.ViewHolder> {

    public final class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the tag rendering shared through the static companion instance.
     */
    public static final class Companion {
        private Companion() {
        }

        // Shows the label that belongs to the scene's manager state.
        public final void setTag(int state, TextView tvState) {
            // Any earlier icon is cleared first. States 1–3 then show text with no icon, and only
            // 4 and 5 add the lock icon back.
            tvState.setCompoundDrawables(null, null, null, null);
            // State map: 0 clears the tag, 1 shows the outdated label, 2 shows the plus text on
            // the VIP background, and 3 shows the trial label. States 4 and 5 show the lock icon
            // on the lock background with the plus or the trial text. Any other value clears the
            // icon and leaves the background and text as they were.
            if (state != 0) {
                if (state != 1) {
                    if (state != 2) {
                        if (state != 3) {
                            if (state != 4) {
                                if (state == 5) {
                                    Drawable drawableLock = tvState.getContext().getResources()
                                            .getDrawable(R.drawable.ic_lock, null);
                                    // Compound drawables are only drawn once they have bounds, so
                                    // the drawable's minimum size is used.
                                    drawableLock.setBounds(0, 0, drawableLock.getMinimumWidth(), drawableLock.getMinimumHeight());
                                    tvState.setCompoundDrawables(drawableLock, null, null, null);
                                    tvState.setBackground(tvState.getContext().getResources()
                                            .getDrawable(R.drawable.bg_scene_lock_tag, null));
                                    // The leading space separates the text from the lock icon on
                                    // its left.
                                    tvState.setText(" " + tvState.getContext().getString(R.string.list_item_trial_label));
                                }
                            } else {
                                Drawable drawableLock = tvState.getContext().getResources()
                                        .getDrawable(R.drawable.ic_lock, null);
                                drawableLock.setBounds(0, 0, drawableLock.getMinimumWidth(), drawableLock.getMinimumHeight());
                                tvState.setCompoundDrawables(drawableLock, null, null, null);
                                tvState.setBackground(tvState.getContext().getResources()
                                        .getDrawable(R.drawable.bg_scene_lock_tag, null));
                                tvState.setText(" " + tvState.getContext().getString(R.string.icon_sence_plus));
                            }
                        } else {
                            tvState.setBackground(tvState.getContext().getResources()
                                    .getDrawable(R.drawable.bg_scene_trial_tag, null));
                            tvState.setText(tvState.getContext().getString(R.string.list_item_trial_label));
                        }
                    } else {
                        tvState.setBackground(tvState.getContext().getResources()
                                .getDrawable(R.drawable.bg_scene_vip_tag, null));
                        tvState.setText(tvState.getContext().getString(R.string.icon_sence_plus));
                    }
                } else {
                    tvState.setBackground(tvState.getContext().getResources()
                            .getDrawable(R.drawable.bg_scene_update_tag, null));
                    tvState.setText(tvState.getContext().getString(R.string.label_scene_manager_action_outdated));
                }
            } else {
                tvState.setBackground(null);
                tvState.setText("");
            }
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Shared entry point for setTag, used by onBindViewHolder.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Lets the update-prompt lambda read the dialog field.
     */
    public static final ToastDialogFragment access$getDialogFragment$p(SceneItemBinder binder) {
        return binder.dialogFragment;
    }

    /**
     * Shown after an update download starts, but only when non-null.
     */
    private ToastDialogFragment dialogFragment;

    /**
     * Id of the highlighted scene. When it is null, no row matches, so none is highlighted.
     */
    private String selectedSceneId;
    /**
     * When true, rows use the single-select background and fixed light title colours in place of
     * theme colours.
     */
    private boolean singleSelectMode;
    /**
     * Passed to the cover image loader on each bind.
     */
    private final Fragment fragment;

    protected final void handleSceneClick(Scene scene, int state, Context context) {
        // Only state 1 prompts for an update; every other state plays the scene.
        if (state == 1) {
            AlertDialogFragment alertDialogFragment = AlertDialogFactory.create(context, R.string.alert_title_update_sound, R.string.alert_content_update_sound, R.string.action_scene_detail_primary_outdated, R.string.action_later, 0, 0, 48, null);
            FragmentNavKt.showDialogSafely(alertDialogFragment, context, "scene.update.alert");
            alertDialogFragment.setPositiveAction(() -> {
                // A user must be signed in to update. Without one the login screen opens and no
                // download starts.
                if (TideUserManager.Companion.get(context).getUser() == null) {
                    LoginActivity.Companion.start$default(LoginActivity.companion, context, null, 2, null);
                } else {
                    // Starts the update download for this scene before the optional updating
                    // dialog is shown.
                    SceneDownloaderService.Companion.startDownload(context, scene, false, true);
                    ToastDialogFragment updatingDialog = SceneItemBinder.access$getDialogFragment$p(this);
                    if (updatingDialog != null) {
                        FragmentNavKt.showDialogSafely(updatingDialog, context, "dialog.updating");
                    }
                }
                return Unit.INSTANCE;
            });
            alertDialogFragment.setNegativeAction(() -> {
                // Choosing "later" stores this scene's id in shared preferences under the scene id
                // key.
                CacheStore.write(SharedPreferencesHolder.INSTANCE.getInstance(), ScenePrefs.INSTANCE.getSceneId(), scene.getId());
                return Unit.INSTANCE;
            });
        } else {
            scene.onPlayClick(context);
        }
    }

    public SceneItemBinder(boolean singleSelectMode, Fragment hostFragment) {
        // Keeps the host fragment for cover loading.
        this.fragment = hostFragment;
    }

    /**
     * Text of scene ids that marks which rows get the update dot. Each row is matched by
     * substring.
     */
    private String updateIds;

    public final void setUpdateIds(String ids) {
        this.updateIds = ids;
        // The whole list is redrawn because any row's dot may change.
        getAdapter().notifyDataSetChanged();
    }

    public final void setSingleSelectMode(boolean singleMode) {
        this.singleSelectMode = singleMode;
        getAdapter().notifyDataSetChanged();
    }

    public final void setSelectedSceneId(String sceneId) {
        this.selectedSceneId = sceneId;
        getAdapter().notifyDataSetChanged();
    }

    @Override
    protected long getItemId(Scene scene) {
        // Built from the scene id's hash, so a scene keeps the same item id across rebinds and
        // reorders.
        return (long) scene.getId().hashCode();
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, Scene scene) {
        int visibility;
        Context context = holder.itemView.getContext();
        ((TideTextView) holder.itemView.findViewById(R.id.sceneTitle)).setText(scene.getName().text(context));
        // Read once per bind. The click lambda keeps this value, so handleSceneClick acts on the
        // state shown on screen.
        int stateForManager = scene.getStateForManager();
        companion.setTag(stateForManager, (TextView) holder.itemView.findViewById(R.id.tv_tag));
        ImageView imageView = holder.itemView.findViewById(R.id.iv_mix);
        // The mix icon appears only for mix scenes with state 0, so it is never shown together
        // with a tag.
        boolean showMix = scene.isMixScene() && stateForManager == 0;
        imageView.setVisibility(showMix ? View.VISIBLE : View.GONE);
        // A null or empty id string hides the dot on every row.
        if (TextUtils.isEmpty(this.updateIds)) {
            holder.itemView.findViewById(R.id.view_update_point).setVisibility(View.GONE);
        } else {
            View updatePoint = holder.itemView.findViewById(R.id.view_update_point);
            String ids = this.updateIds;
            // Case-sensitive substring test. For example, updateIds "a1,b2" with scene id "b2"
            // shows the dot, and scene id "c3" hides it.
            if (kotlin.text.StringsKt.contains(ids, scene.getId(), false)) {
                visibility = View.VISIBLE;
            } else {
                visibility = View.GONE;
            }
            updatePoint.setVisibility(visibility);
        }
        // Highlighting runs before the animation sync, so the sync sees the final visibility of
        // the animation view.
        updateSelection(holder.itemView, scene);
        // Delete and add icons in this shared layout are always hidden for scene rows.
        holder.itemView.findViewById(R.id.iv_delete).setVisibility(View.GONE);
        holder.itemView.findViewById(R.id.iv_add_more).setVisibility(View.GONE);
        ViewUtilsKt.syncLottieAnimation((TideLottieAnimationView) holder.itemView.findViewById(R.id.itemLottie));
        SceneImageLoader.loadSceneWithRoundCorners(scene, (ImageView) holder.itemView.findViewById(R.id.sceneCover), this.fragment);
        // Clicks within 200 ms are debounced. The tracking event is sent before handleSceneClick,
        // so it is logged even when the update prompt opens.
        ViewUtilsKt.setDebouncedClickListener(holder.itemView, 200L, view -> {
            AnalyticsTracker tracker = AnalyticsTracker.defaultTracker.getTracker();
            String eventName = context.getString(R.string.tracking_on_manager_scene_click);
            // The four parameters are scene id, scene name, type (mix or plain scene) and whether
            // the click turns the scene on.
            Pair[] params = new Pair[4];
            params[0] = TuplesKt.to(context.getString(R.string.tracking_key_scene_id), scene.getId());
            params[1] = TuplesKt.to(context.getString(R.string.tracking_value_scene_name),
                    scene.getName().analyzeString());
            params[2] = TuplesKt.to(context.getString(R.string.tracking_map_key_type),
                    context.getString(scene.isMixScene() ? R.string.tracking_map_value_mix_scene
                    : R.string.tracking_map_value_scene));
            String onKey = context.getString(R.string.tracking_map_key_on);
            ScenePlayer.Companion player = ScenePlayer.Companion;
            // The click turns the scene on unless it is the one already playing.
            params[3] = TuplesKt.to(onKey,
                    BooleanExtKt.toTrackingValue(!(player.getInstance().isPlaying()
                            && Intrinsics.areEqual(player.getInstance().getCurrentSceneId(), scene.getId()))));
            tracker.onEvent(eventName, kotlin.collections.MapsKt.mapOf(params));
            // Uses stateForManager from bind time, not a fresh read from the scene.
            handleSceneClick(scene, stateForManager, context);
            return Unit.INSTANCE;
        });
    }

    @Override
    protected ViewHolder onCreateViewHolder(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_manage_scene_v3, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Styles one row from the binder's selection fields. The matching row gets a bold title, the
     * activated background and a visible animation. Every other row gets a normal title, no
     * activated state and a hidden animation. The single-select background is applied only when
     * that mode is on and is never cleared here.
     */
    private final void updateSelection(View itemView, Scene scene) {
        Context context = itemView.getContext();
        if (this.singleSelectMode) {
            itemView.findViewById(R.id.v_selected).setBackgroundResource(R.drawable.fg_item_mode_scene_selected_single_light);
        }
        // Null-safe comparison, so a null selectedSceneId selects nothing.
        if (Intrinsics.areEqual(scene.getId(), this.selectedSceneId)) {
            TideTextView tideTextView = itemView.findViewById(R.id.sceneTitle);
            // The single-select mode uses a fixed light colour; otherwise the colour comes from
            // the theme attribute.
            tideTextView.setTextColor(this.singleSelectMode ? context.getResources().getColor(R.color.fix_light_W0) : ThemeColorUtils.resolveColorAttr$default(context, R.attr.color_label_L2, 0, 2, null));
            ((TideTextView) itemView.findViewById(R.id.sceneTitle)).setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            itemView.findViewById(R.id.v_selected).setActivated(true);
            itemView.findViewById(R.id.itemLottie).setVisibility(View.VISIBLE);
            return;
        }
        TideTextView tideTextView = itemView.findViewById(R.id.sceneTitle);
        tideTextView.setTextColor(this.singleSelectMode ? context.getResources().getColor(R.color.fix_light_W2) : ThemeColorUtils.resolveColorAttr$default(context, R.attr.color_label_L3, 0, 2, null));
        ((TideTextView) itemView.findViewById(R.id.sceneTitle)).setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
        itemView.findViewById(R.id.v_selected).setActivated(false);
        itemView.findViewById(R.id.itemLottie).setVisibility(View.GONE);
    }

    @Override
    protected void onViewAttachedToWindow(ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Resyncs the animation when a recycled row is attached again, not only when it is bound.
        ViewUtilsKt.syncLottieAnimation((TideLottieAnimationView) holder.itemView.findViewById(R.id.itemLottie));
    }
}
