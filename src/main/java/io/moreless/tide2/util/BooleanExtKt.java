package io.moreless.tide2.util;

public final class BooleanExtKt {
  public static final String toIntString(boolean $this$intString) {
    // true gives "1" and false gives "0".
    return $this$intString ? "1" : "0";
  }
}
