/*
 * Lets an animation work in one unit while the value is stored in another. get reads the wrapped
 * absolute property and converts the value with toRelative. set converts with toAbsolute and
 * writes the result through, so a subclass supplies only the two conversions.
 */
package io.moreless.tide2.animation;

import android.util.Property;

public abstract class ConvertingProperty<T, Relative, Absolute>
extends Property<T, Relative> {
   private final Property<T, Absolute> absoluteProperty;

   public ConvertingProperty(Class<Relative> type, String name, Property<T, Absolute> absoluteProperty) {
      super(type, name);
      this.absoluteProperty = absoluteProperty;
   }

   @Override
   public Relative get(T target) {
      return this.toRelative(target, this.absoluteProperty.get(target));
   }

   protected abstract Absolute toAbsolute(T target, Relative value);

   protected abstract Relative toRelative(T target, Absolute value);

   @Override
   public void set(T target, Relative value) {
      this.absoluteProperty.set(target, this.toAbsolute(target, value));
   }
}
