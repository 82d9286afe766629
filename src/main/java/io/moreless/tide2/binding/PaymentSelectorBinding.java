/*
 * Abstract binding for a payment selector dialog. It exposes the confirm button, the method list,
 * the title, price and description texts and a divider. It also carries four bound variables: the
 * method list, a label, product info and the chosen payment method. The setters are abstract, and
 * the getters return the protected fields as they stand. The static bind methods wrap a view that
 * is already inflated instead of inflating one.
 */
package io.moreless.tide2.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.PaymentMethodsListView;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.model.payment.PaymentMethod;
import io.moreless.tide2.model.payment.ProductInfo;

import java.util.List;

public abstract class PaymentSelectorBinding extends ViewDataBinding {

    public final TideButton confirmButton;
    public final PaymentMethodsListView methodsList;
    public final TextView titleText;
    public final TextView priceText;
    public final TextView descText;
    public final View divider;
    /**
     * The four protected fields back the getters below and hold whatever a concrete setter last
     * assigned, or null.
     */
    protected List<PaymentMethod> mMethods;
    protected String mLabel;
    protected ProductInfo.Holder mProductInfo;
    protected PaymentMethod mPaymentMethod;

    protected PaymentSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount,
        TideButton confirmButton, PaymentMethodsListView methodsList,
        TextView paymentMethodText, TextView titleText, TextView priceText,
        TextView descText, View divider) {
        super(_bindingComponent, _root, _localFieldCount);
        this.confirmButton = confirmButton;
        this.methodsList = methodsList;
        this.titleText = titleText;
        this.priceText = priceText;
        this.descText = descText;
        this.divider = divider;
    }
    public abstract void setMethods(List<PaymentMethod> methods);

    public abstract void setLabel(String label);

    public abstract void setProductInfo(ProductInfo.Holder productInfo);
    public ProductInfo.Holder getProductInfo() {
        return mProductInfo;
    }

    public abstract void setPaymentMethod(PaymentMethod paymentMethod);
    public PaymentMethod getPaymentMethod() {
        return mPaymentMethod;
    }

    /**
     * Binds with DataBindingUtil's default component.
     */
    public static PaymentSelectorBinding bind(View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated 
    public static PaymentSelectorBinding bind(View view, Object component) {
        // Deprecated form that takes the component explicitly. The cast expects the binding for
        // R.layout.dialog_payment_selector.
        return (PaymentSelectorBinding) ViewDataBinding.bind(component, view, R.layout.dialog_payment_selector);
    }

    public List<PaymentMethod> getMethods() {
        return mMethods;
    }

    public String getLabel() {
        return mLabel;
    }
}
