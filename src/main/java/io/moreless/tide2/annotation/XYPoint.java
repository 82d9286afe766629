package io.moreless.tide2.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import lll.lIl.I.lIll_2;

@lIll_2
@Retention(RetentionPolicy.RUNTIME)
public @interface XYPoint {
}
