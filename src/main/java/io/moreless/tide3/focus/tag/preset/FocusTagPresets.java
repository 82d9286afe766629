/*
 * Supplies the fixed focus tags and the styling tables that tag screens pick from: colours parsed
 * from string resources, an ordered map from icon key to drawable, five preset tags, a default
 * focus tag and an all tag. getTagName and getTagLabel turn a tag into display text. Preset tags
 * map by id to a localized label, and custom tags return their own name. getTagIconRes resolves a
 * tag's icon key to a drawable and falls back to the focus icon. Every resource read goes through
 * TagResources, so the application context must exist before this class is first touched.
 */
package io.moreless.tide3.focus.tag.preset;

import android.content.Context;
import android.graphics.Color;

import io.moreless.tide2.R;
import io.moreless.tide2.model.FocusTag;
import io.moreless.tide2.model.LocalizedString.Resource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Static preset tags, colours and icons, all built once when the class is first loaded. Kotlin
 * callers read them statically (FocusTagPresets.focusTag, FocusTagPresets.getTagLabel(...)).
 */
public final class FocusTagPresets {
    public static final FocusTagPresets INSTANCE;
    /**
     * Background colour of the all tag, also stored as that tag's colour.
     */
    private static final int allBgColor;
    private static final int allIconColor;
    private static final int allIconRes;
    public static final FocusTag allTag;
    private static final Resource allLabel;
    private static final Resource defaultFocusLabel;
    private static final Resource meditationLabel;
    private static final Resource readingLabel;
    private static final Resource sportLabel;
    private static final Resource studyLabel;
    private static final Resource workingLabel;
    /**
     * The preset colours wrapped as FocusTagColor, in the same order as presetColors.
     */
    private static final List<FocusTagColor> colorItems;
    private static final int defaultColor;
    private static final int focusIconRes;
    public static final FocusTag focusTag;
    private static final List<FocusTagIcon> iconItems;
    /**
     * A LinkedHashMap keeps insertion order, so iconItems lists icons in the order they are put
     * here.
     */
    private static final Map<String, Integer> iconMap;
    private static final List<Integer> presetColors;
    private static final List<FocusTag> presetTags;

    static {
        INSTANCE = new FocusTagPresets();
        // Color.parseColor throws IllegalArgumentException on an unparseable entry, which fails
        // class initialization with ExceptionInInitializerError.
        String[] colorStrings = TagResources.getResources().getStringArray(R.array.conf_focus_tag_colors);
        ArrayList<Integer> colors = new ArrayList<>(colorStrings.length);
        for (String colorString : colorStrings) {
            colors.add(Color.parseColor(colorString));
        }
        presetColors = colors;
        defaultColor = Color.parseColor(TagResources.getResources().getString(R.string.conf_focus_tag_default));
        focusIconRes = R.drawable.ic_focus_tag_focus;
        allIconRes = R.drawable.ic_focus_tag_all;
        allBgColor = Color.parseColor(TagResources.getResources().getString(R.string.conf_focus_tag_all_bg_color));
        allIconColor = Color.parseColor(TagResources.getResources().getString(R.string.conf_focus_tag_all_icon_color));
        // collectionSizeOrDefault returns the list's size, since presetColors is a collection.
        ArrayList<FocusTagColor> colorList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(presetColors, 10));
        Iterator<Integer> iterator = presetColors.iterator();
        while (iterator.hasNext()) {
            int intValue = ((Number) iterator.next()).intValue();
            colorList.add(new FocusTagColor(intValue));
        }
        colorItems = colorList;
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("book", R.drawable.ic_focus_tag_book);
        map.put("pop", R.drawable.ic_focus_tag_pop);
        map.put("pencil", R.drawable.ic_focus_tag_pencil);
        map.put("meditation", R.drawable.ic_focus_tag_meditation);
        map.put("running", R.drawable.ic_focus_tag_running);
        map.put("phone", R.drawable.ic_focus_tag_phone);
        map.put("sun", R.drawable.ic_focus_tag_sun);
        map.put("moon", R.drawable.ic_focus_tag_moon);
        map.put("leaf", R.drawable.ic_focus_tag_leaf);
        // This key maps to the same drawable as focusIconRes.
        map.put("focus", R.drawable.ic_focus_tag_focus);
        map.put("nap", R.drawable.ic_focus_tag_nap);
        map.put("flag", R.drawable.ic_focus_tag_flag);
        map.put("bulb", R.drawable.ic_focus_tag_bulb);
        map.put("gamecontroller", R.drawable.ic_focus_tag_gamecontroller);
        map.put("laptop", R.drawable.ic_focus_tag_laptop);
        map.put("tag", R.drawable.ic_focus_tag_tag);
        map.put("earth", R.drawable.ic_focus_tag_earth);
        map.put("heart", R.drawable.ic_focus_tag_heart);
        map.put("music", R.drawable.ic_focus_tag_music);
        map.put("break", R.drawable.ic_focus_tag_break);
        map.put("flame", R.drawable.ic_focus_tag_flame);
        map.put("mail", R.drawable.ic_focus_tag_mail);
        map.put("bolt", R.drawable.ic_focus_tag_bolt);
        map.put("artboard", R.drawable.ic_focus_tag_artboard);
        iconMap = map;
        ArrayList<FocusTagIcon> iconList = new ArrayList<>(iconMap.size());
        for (Map.Entry<String, Integer> entry : iconMap.entrySet()) {
            iconList.add(new FocusTagIcon(entry.getKey(), ((Number) entry.getValue()).intValue()));
        }
        iconItems = iconList;
        // Preset tags pick colours by index 0 to 4, so the colour array needs at least five
        // entries or initialization throws IndexOutOfBoundsException.
        List<Integer> tagColors = presetColors;
        // The fifth constructor argument is the default, not deleted.
        presetTags = CollectionsKt.listOf(new FocusTag[]{
                new FocusTag("preset_working", "", ((Number) tagColors.get(1)).intValue(), "laptop", false),
                new FocusTag("preset_study", "", ((Number) tagColors.get(2)).intValue(), "pencil", false),
                new FocusTag("preset_reading", "", ((Number) tagColors.get(0)).intValue(), "book", false),
                new FocusTag("preset_meditation", "", ((Number) tagColors.get(4)).intValue(), "meditation", false),
                new FocusTag("preset_sport", "", ((Number) tagColors.get(3)).intValue(), "running", false)});
        focusTag = new FocusTag("preset_focus", "", defaultColor, "focus", false);
        // The all icon key is absent from iconMap; getTagIconRes checks it before the map lookup.
        allTag = new FocusTag("focus_tag_all", "", allBgColor, "all", false);
        readingLabel = new Resource(R.string.label_focus_tag_preset_reading);
        studyLabel = new Resource(R.string.label_focus_tag_preset_study);
        workingLabel = new Resource(R.string.label_focus_tag_preset_working);
        meditationLabel = new Resource(R.string.label_focus_tag_preset_meditation);
        sportLabel = new Resource(R.string.label_focus_tag_preset_sport);
        defaultFocusLabel = new Resource(R.string.label_focus_tag_default_focus);
        allLabel = new Resource(R.string.label_all_focus_tag);
    }

    private FocusTagPresets() {
    }

    public static final FocusTag getAllTag() {
        return allTag;
    }

    /**
     * Resolves text without a Context, through analyzeString. A preset tag with id preset_sport
     * gives the sport label, and a preset tag with an unlisted id gives the default focus label. A
     * non-preset tag returns its name even if its id matches a preset id.
     */
    public static final String getTagName(FocusTag focusTag) {
        String string;
        if (focusTag.getPreset()) {
            string = focusTag.getId();
            // A Java string switch throws NullPointerException if the id is null.
            switch (string) {
                case "preset_reading":
                    return readingLabel.analyzeString();
                case "preset_working":
                    return workingLabel.analyzeString();
                case "preset_focus":
                    return defaultFocusLabel.analyzeString();
                case "preset_sport":
                    return sportLabel.analyzeString();
                case "preset_study":
                    return studyLabel.analyzeString();
                case "focus_tag_all":
                    return allLabel.analyzeString();
                case "preset_meditation":
                    return meditationLabel.analyzeString();
                default:
                    break;
            }
            string = defaultFocusLabel.analyzeString();
        } else {
            string = focusTag.getName();
        }
        return string;
    }

    public static final List<Integer> getPresetColors() {
        return presetColors;
    }

    public static final FocusTag getFocusTag() {
        return focusTag;
    }

    /**
     * Same id mapping and fallbacks as getTagName, but each label is resolved against the given
     * Context.
     */
    public static final String getTagLabel(FocusTag focusTag, Context context) {
        String string;
        if (focusTag.getPreset()) {
            string = focusTag.getId();
            switch (string) {
                case "preset_reading":
                    return readingLabel.toString(context);
                case "preset_working":
                    return workingLabel.toString(context);
                case "preset_focus":
                    return defaultFocusLabel.toString(context);
                case "preset_sport":
                    return sportLabel.toString(context);
                case "preset_study":
                    return studyLabel.toString(context);
                case "focus_tag_all":
                    return allLabel.toString(context);
                case "preset_meditation":
                    return meditationLabel.toString(context);
                default:
                    break;
            }
            string = defaultFocusLabel.toString(context);
        } else {
            string = focusTag.getName();
        }
        return string;
    }

    public static final List<FocusTag> getPresetTags() {
        return presetTags;
    }

    /**
     * Icon all gives allIconRes, laptop gives its mapped drawable, and an unknown or null key
     * gives focusIconRes.
     */
    public static final int getTagIconRes(FocusTag focusTag) {
        if (Intrinsics.areEqual(focusTag.getIcon(), allTag.getIcon())) {
            return allIconRes;
        }
        Integer num = iconMap.get(focusTag.getIcon());
        return num != null ? num.intValue() : focusIconRes;
    }

    public static final int getAllIconColor() {
        return allIconColor;
    }

    public static final List<FocusTagColor> getColorItems() {
        return colorItems;
    }

    public static final int getFocusIconRes() {
        return focusIconRes;
    }

    public static final List<FocusTagIcon> getIconItems() {
        return iconItems;
    }
}
