/*
 * Holds the display state of a membership panel as plain mutable fields with getters and setters.
 * Visibility fields take Android View constants, most other ints are color, drawable or string
 * resource ids, and only tip and joinLabel hold ready text. Anything applying this state to views
 * has to resolve the ids through resources first.
 */
package io.moreless.tide2.model;

import android.view.View;

import io.moreless.tide2.R;
import io.moreless.tide3.focus.focusscreen.ApplicationHolder;

public final class TidePlusResBean {

    /**
     * Starts non-null, but setTip stores whatever it is given, null included.
     */
    private String tip="";
    /**
     * Starts at 0, the value of View.VISIBLE, so the plus image shows unless a caller changes it.
     */
    private int ivTidePlusVisible;
    /**
     * The join button starts hidden.
     */
    private int joinVisible= View.GONE;
    /**
     * Resolved eagerly in the field initializer, so ApplicationHolder must already return the
     * application whenever an instance is constructed, and the text follows the locale in effect
     * at that moment.
     */
    private String joinLabel= ApplicationHolder.getApplication().getString(R.string.mine_vip_join_label);
    /**
     * The scene pass stays hidden but still takes up layout space.
     */
    private  int showScenePass=View.INVISIBLE;
    /**
     * These hold color resource ids, not ARGB values, so they must go through a resources color
     * lookup before being applied.
     */
    private int scenePassLabelColor=R.color.vip_text_color;
    private int joinLabelColor=R.color.vip_text_color;
    private int plusTint=R.color.vip_text_color;
    private int tvPlusTipColor=R.color.fix_light_W1;
    /**
     * Drawable resource ids for the panel artwork and background.
     */
    private  int attrRes=R.drawable.pic_tide_plus_attr;
    private  int bgRes=R.drawable.gradient_tide_plus;

    /**
     * A string resource id, unlike joinLabel, which is already resolved text.
     */
    private  int membershipLabel=R.string.mine_vip_membership_label;
    private  int bgMembershipRes=R.drawable.border_tide_plus_membership;
    private int membershipLabelColor=R.color.vip_text_color;

    public final String getTip() {
        return this.tip;
    }

    public final void setTip(String tip) {
        this.tip = tip;
    }

    public final int getIvTidePlusVisible() {
        return this.ivTidePlusVisible;
    }

    public final void setIvTidePlusVisible(int ivTidePlusVisible) {
        this.ivTidePlusVisible = ivTidePlusVisible;
    }

    public final int getJoinVisible() {
        return this.joinVisible;
    }

    public final void setJoinVisible(int joinVisible) {
        this.joinVisible = joinVisible;
    }

    public final String getJoinLabel() {
        return this.joinLabel;
    }

    public final void setJoinLabel(String joinLabel) {
        this.joinLabel = joinLabel;
    }

    public final int getShowScenePass() {
        return this.showScenePass;
    }

    public final void setShowScenePass(int showScenePass) {
        this.showScenePass = showScenePass;
    }

    public final int getScenePassLabelColor() {
        return this.scenePassLabelColor;
    }

    public final void setScenePassLabelColor(int scenePassLabelColor) {
        this.scenePassLabelColor = scenePassLabelColor;
    }

    public final int getJoinLabelColor() {
        return this.joinLabelColor;
    }

    public final void setJoinLabelColor(int joinLabelColor) {
        this.joinLabelColor = joinLabelColor;
    }

    public final int getPlusTint() {
        return this.plusTint;
    }

    public final void setPlusTint(int plusTint) {
        this.plusTint = plusTint;
    }

    public final int getTvPlusTipColor() {
        return this.tvPlusTipColor;
    }

    public final void setTvPlusTipColor(int tvPlusTipColor) {
        this.tvPlusTipColor = tvPlusTipColor;
    }

    public final int getAttrRes() {
        return this.attrRes;
    }

    public final void setAttrRes(int attrRes) {
        this.attrRes = attrRes;
    }

    public final int getBgRes() {
        return this.bgRes;
    }

    public final void setBgRes(int bgRes) {
        this.bgRes = bgRes;
    }

    public final int getMembershipLabel() {
        return this.membershipLabel;
    }

    public final void setMembershipLabel(int membershipLabel) {
        this.membershipLabel = membershipLabel;
    }

    public final int getBgMembershipRes() {
        return this.bgMembershipRes;
    }

    public final void setBgMembershipRes(int bgMembershipRes) {
        this.bgMembershipRes = bgMembershipRes;
    }

    public final int getMembershipLabelColor() {
        return this.membershipLabelColor;
    }

    public final void setMembershipLabelColor(int membershipLabelColor) {
        this.membershipLabelColor = membershipLabelColor;
    }
}
