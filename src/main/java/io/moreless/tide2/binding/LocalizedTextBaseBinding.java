/*
 * Base binding exposing the title and description text views and holding the Group2 item a
 * subclass binds into them; getItem returns null until it is set, and the extra text view passed
 * in is not kept.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.content.Group2;

public abstract class LocalizedTextBaseBinding extends ViewDataBinding {

  public final TextView descriptionText;

  public final TextView titleText;

  protected Group2 item;

  protected LocalizedTextBaseBinding(Object bindingComponent, View root, int localFieldCount,
      TextView extraText, TextView descriptionText, TextView titleText) {
    super(bindingComponent, root, localFieldCount);
    this.descriptionText = descriptionText;
    this.titleText = titleText;
  }

    public Group2 getItem() {
        return item;
    }
}
