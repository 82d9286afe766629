/*
 * Lists the share and action targets, each with a string key and a ShareStyle. Every entry uses a
 * transparent border and builds its style through the default-argument constructor. Only SYSTEM
 * sets persistent to true.
 */
package app.ui.share;

import io.moreless.tide2.R;
public enum ShareTarget {

    /**
     * Mask 48 (0x30) makes the constructor replace overlayRes with 0 and iconTintColorRes with -1,
     * so the 0 passed for the tint here becomes -1. The same happens for every entry that passes
     * 48.
     */
    SAVE("save", new ShareStyle(R.string.action_save, R.mipmap.ic_action_share_download, R.color.fill_light_F4,
            android.R.color.transparent,
            0,
            0,
            48, null)),

    /**
     * Mask 16 (0x10) replaces only overlayRes, so the tint colour given here is kept. POSTER,
     * WALLPAPER, Edit and Delete are the entries built this way.
     */
    POSTER("poster", new ShareStyle(R.string.share_action_poster, R.mipmap.icon_share_action_poster, R.color.fill_light_F4,
            android.R.color.transparent,
            0,
            R.color.label_light_L3,
            16, null)),
    WALLPAPER("wallpaper", new ShareStyle(R.string.action_wallpaper, R.mipmap.ic_daily_wallpaper_save, R.color.fill_light_F4,
            android.R.color.transparent,
            0,
            R.color.tide_light_Gold,
            16, null)),

    WECHAT_FRIENDS("wechat", new ShareStyle(R.string.action_share_wechat_friends, R.mipmap.ic_action_share_wechat, R.color.bg_share_wechat,
            android.R.color.transparent, 0, 0, 48, null)),
    WECHAT_MOMENTS("moments", new ShareStyle(R.string.action_share_wechat_moments, R.mipmap.ic_action_share_moments, R.color.bg_share_wechat,
            android.R.color.transparent, 0, 0, 48, null)),

    WEIBO("weibo", new ShareStyle(R.string.action_share_weibo, R.mipmap.ic_action_share_weibo, R.color.bg_share_weibo,
            android.R.color.transparent, 0, 0, 48, null)),
    QQ("qq", new ShareStyle(R.string.action_share_qq, R.mipmap.ic_action_share_qq, R.color.bg_share_qq,
            android.R.color.transparent, 0, 0, 48, null)),
    FACEBOOK("facebook", new ShareStyle(R.string.action_share_facebook, R.mipmap.ic_action_share_facebook, R.color.bg_share_facebook,
            android.R.color.transparent, 0, 0, 48, null)),
    TWITTER("twitter", new ShareStyle(R.string.action_share_twitter, R.mipmap.ic_action_share_twitter, R.color.bg_share_twitter,
            android.R.color.transparent, 0, 0, 48, null)),
    INSTAGRAM("instagram", new ShareStyle(R.string.action_share_instagram, R.mipmap.ic_action_share_instagram, R.color.bg_share_instagram,
            android.R.color.transparent, 0, 0, 48, null)),

    Edit("edit", new ShareStyle(R.string.action_general_edit,
            R.drawable.icon_share_action_edit,
            R.color.fill_light_F4,
            android.R.color.transparent,
            0,
            R.color.label_light_L3,
            16, null)),

    Delete("delete", new ShareStyle(R.string.action_delete,
            R.drawable.icon_share_action_delete,
            R.color.fill_light_F4,
            android.R.color.transparent,
            0,
            R.color.label_light_L3,
            16, null)),

    /**
     * The only entry that uses the three-argument constructor; the trailing true becomes
     * persistent.
     */
    SYSTEM("system", new ShareStyle(R.string.action_more, R.mipmap.ic_action_share_more, R.color.fill_light_F4,
            android.R.color.transparent, 0, 0, 48, null), true);


    /**
     * Each entry supplies its key as free text, and nothing in the enum checks that the keys are
     * distinct.
     */
    private final String key;
    private final ShareStyle style;
    /**
     * False for every entry except SYSTEM.
     */
    private final boolean persistent;

    public final String getKey() {
        return key;
    }

    public final ShareStyle getStyle() {
        return style;
    }

    /**
     * Used by every entry except SYSTEM, and sets persistent to false.
     */
    ShareTarget(String key, ShareStyle style) {
        this(key, style, false);
    }

    ShareTarget(String key, ShareStyle style, boolean persistent) {
        this.key = key;
        this.style = style;
        this.persistent = persistent;
    }
}
