/*
 * Holds trace state for focus statistics: a list of tags, a list of names and groups of focus rect
 * entries. It also has a set of on* callbacks for indices, times and labels whose bodies are
 * empty, so calling them changes nothing here.
 */
package io.moreless.tide3.debug.state;

import java.util.ArrayList;
import java.util.List;

import ad.banner.FocusStatisticTag;
import app.focus.data.FocusRectEntry;
import io.moreless.tide3.focus.tag.preset.FocusTagPresets;

public final class TraceState {
    /**
     * groups is the only field assigned here, so getGroups returns an empty list until callers add
     * to it, while items and names stay null until their setters run.
     */
    public TraceState() {
        FocusTagPresets.getFocusTag().getId();
        new ArrayList<>();
        new ArrayList<>();
        this.groups = new ArrayList<>();
    }

    private List<FocusStatisticTag> items;

    private List<String> names;

    private ArrayList<List<FocusRectEntry>> groups;

    /**
     * Returns the live list itself, so callers that add groups change this state directly.
     */
    public final ArrayList<List<FocusRectEntry>> getGroups() {
        return this.groups;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public final void setNames(List<String> names) {
        this.names = names;
    }

    public final void setItems(List<FocusStatisticTag> items) {
        this.items = items;

    }

    public final void onSampleIndex(int index) {
    }

    public final void onStartTime(long time) {
    }

    public final void onEndTime(long time) {
    }

    public final void onFrameIndex(int index) {
    }

    public final void onElapsedTime(long time) {
    }

    public final void onDelayTime(long time) {
    }

    public final void onTimeout(long time) {
    }

    public final void onIntervalTime(long time) {
    }

    public final void onBufferIndex(int index) {
    }

    public final void onOffsetTime(long time) {
    }

    public final void onDurationTime(long time) {
    }

    public final void onSceneIndex(int index) {
    }

    public final void onPageIndex(int index) {
    }

    public final void onLabel(String label) {
    }


}
