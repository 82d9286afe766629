/*
 * Maps one JSON recommendation whose type string decides which of its content fields is meant to
 * be shown: scene, mixed scene, meditation album, sleep story or article. isContentValid checks
 * that the field matching the type is present. equals compares items field by field, using text
 * equality for the localized strings and the comparator functions for scenes, albums and sleep
 * stories.
 */
package ad.banner;

import io.moreless.tide2.content.Album;
import io.moreless.tide2.content.Article;
import io.moreless.tide2.content.SleepStoryAlbum;
import io.moreless.tide2.content.ValueEquality;
import io.moreless.tide2.model.LocalizedString;
import io.moreless.tide2.model.Scene;
import kotlin.jvm.internal.Intrinsics;
import com.squareup.moshi.Json;

public final class RecommendItem {

    /**
     * 列表推荐ID
     */
    @Json(name = "id")
    private String id;

    /**
     * 推荐内容类型
     */
    @Json(name = "type")
    private String type;

    /**
     * 发布者
     */
    @Json(name = "author_nickname")
    private LocalizedString authorNickname;

    /**
     * 头像
     */
    @Json(name = "avatar")
    private LocalizedString avatar;

    /**
     * 推荐理由
     */
    @Json(name = "recommend_content")
    private LocalizedString recommendContent;

    /**
     * Usage statistics for the item; like mixedScene, it takes no part in equals.
     */
    @Json(name = "stats")
    private UsingStats stats;

    /**
     * 使用内容专辑
     */
    @Json(name = "meditation")
    private Album meditation;

    /**
     * 场景
     */
    @Json(name = "scene")
    private Scene scene;

    /**
     * 混合场景
     */
    @Json(name = "mixed_scene")
    private Scene mixedScene;

    /**
     * 睡眠故事
     */
    @Json(name = "sleep_story")
    private SleepStoryAlbum sleepStory;

    /**
     * 文章
     */
    @Json(name = "article")
    private Article article;

    /**
     * 获取文章
     */
    public final Article getArticle() {
        return article;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof RecommendItem)) {
            return false;
        } else if (!Intrinsics.areEqual(this.id, ((RecommendItem) other).id)) {
            return false;
        } else {
            LocalizedString authorNickname = this.authorNickname;
            boolean authorNicknameSame;
            // A null localized string on this side matches only a null on the other side; a
            // non-null one is compared through textEqual rather than equals.
            if (authorNickname != null) {
                authorNicknameSame = authorNickname.textEqual(((RecommendItem) other).authorNickname);
            } else {
                authorNicknameSame = ((RecommendItem) other).authorNickname == null;
            }

            if (!authorNicknameSame) {
                return false;
            } else {
                LocalizedString avatar = this.avatar;
                boolean avatarSame;
                if (avatar != null) {
                    avatarSame = avatar.textEqual(((RecommendItem) other).avatar);
                } else {
                    avatarSame = ((RecommendItem) other).avatar == null;
                }
                if (!avatarSame) {
                    return false;
                } else {
                    LocalizedString recommendContent = this.recommendContent;
                    boolean contentSame;
                    if (recommendContent != null) {
                        contentSame = recommendContent.textEqual(((RecommendItem) other).recommendContent);
                    } else {
                        contentSame = ((RecommendItem) other).recommendContent == null;
                    }

                    // The article uses plain equals, while scene, meditation and sleep story use
                    // their content comparators through ValueEquality.objectsEqual.
                    return contentSame && Intrinsics.areEqual(this.type, ((RecommendItem) other).type)
                            && ValueEquality.objectsEqual(this.scene, ((RecommendItem) other).scene, SceneItemComparator.INSTANCE)
                            && Intrinsics.areEqual(this.article, ((RecommendItem) other).article)
                            && ValueEquality.objectsEqual(this.meditation, ((RecommendItem) other).meditation, MeditationComparator.INSTANCE)
                            && ValueEquality.objectsEqual(this.sleepStory, ((RecommendItem) other).sleepStory, SleepStoryComparator.INSTANCE);
                }
            }
        }
    }

    public final LocalizedString getAuthorNickname() {
        return authorNickname;
    }

    public final LocalizedString getAvatar() {
        return avatar;
    }

    public final Album getMeditation() {
        return meditation;
    }

    public final SleepStoryAlbum getSleepStory() {
        return sleepStory;
    }

    public final String getType() {
        return type;
    }

    public final Scene getMixedScene() {
        return mixedScene;
    }

    public final UsingStats getStats() {
        return stats;
    }

    public final String getId() {
        return this.id;
    }

    public final LocalizedString getRecommendContent() {
        return recommendContent;
    }

    public final Scene getScene() {
        return scene;
    }

    /**
     * 当前类型对应的内容是否存在
     */
    public final boolean isContentValid() {
        boolean valid = false;
        // Switches on the type's hash and confirms each case with equals, so a different string
        // that shares a hash counts as invalid.
        switch (type.hashCode()) {
            case 109254796:
                if (type.equals("scene")) {
                    // For scene, mixed_scene, meditation and article, a non-null field is enough.
                    if (scene != null) {
                        valid = true;
                    }
                }
                break;
            case 972017037:
                if ((type.equals("sleep_story"))) {
                    // A sleep story counts only if its name or its description is valid, not
                    // merely if it is present.
                    if (sleepStory != null && (sleepStory.getName().isValid()
                            || sleepStory.getDescription().isValid())) {
                        valid = true;
                    }
                }
                break;
            case 1710808904:
                if (type.equals("mixed_scene")) {
                    if (mixedScene != null) {
                        valid = true;
                    }
                }
                break;
            case -1809306274:
                if (type.equals("meditation")) {
                    if (meditation != null) {
                        valid = true;
                    }
                }
                break;
            case -732377866:
                if (type.equals("article")) {
                    if (article != null) {
                        valid = true;
                    }
                }
        }
        // Any type outside the five handled strings yields false.
        return valid;
    }
}
