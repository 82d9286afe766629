/*
 * Base binding for a payment plan row that exposes the plan layout and holds a MemberPlan and a
 * selected flag; the getters return them as last written, null and false before a subclass sets
 * them.
 */
package io.moreless.tide2.binding;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.model.payment.PaymentMethod;

public abstract class PlanItemBinding extends ViewDataBinding {

  public final ConstraintLayout planLayout;

  protected PaymentMethod.MemberPlan plan;

  protected boolean selected;

  protected PlanItemBinding(Object bindingComponent, View root, int localFieldCount,
      ConstraintLayout planLayout) {
    super(bindingComponent, root, localFieldCount);
    this.planLayout = planLayout;
  }

    public PaymentMethod.MemberPlan getPlan() {
        return plan;
    }

    public boolean getSelected() {
        return selected;
    }
}
