package io.moreless.tide2.util;

public final class IntRangeKt {
    public static final kotlin.ranges.IntRange intRange(int $this$intRange, int other) {
        return kotlin.ranges.RangesKt.until($this$intRange, $this$intRange + other);
    }
}
