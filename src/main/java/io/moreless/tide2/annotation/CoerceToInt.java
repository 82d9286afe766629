package io.moreless.tide2.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import com.squareup.moshi.JsonQualifier;

@JsonQualifier
// Fields and methods only: on a Kotlin constructor property the qualifier then lands on the field Moshi reads.
@Target({ElementType.FIELD, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
public @interface CoerceToInt {
}
