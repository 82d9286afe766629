/*
 * A Moshi JSON qualifier kept at runtime, so adapters registered for it can be matched.
 */
package io.moreless.tide2.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.squareup.moshi.JsonQualifier;

@JsonQualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface CoerceToInt {
}
