/*
 * Binds a payment selector: a label, a list of payment methods, the selected method, and product
 * info that yields a price and a description for that method. Each setter ORs its own dirty bit (1
 * label, 2 method, 4 methods, 8 product info) and requests a rebind; invalidateAll sets bit 16.
 * executeBindings uses these bits to refresh only the affected views, and it looks up product info
 * only when a method is selected. The list view writes user selections back through
 * mSelectedMethodListener into setPaymentMethod, which makes the selected method a two-way
 * binding.
 */
package io.moreless.tide2.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import io.moreless.tide2.R;
import io.moreless.tide2.common.view.PaymentMethodsListView;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.model.payment.PaymentMethod;
import io.moreless.tide2.model.payment.ProductInfo;

import java.util.List;

public class PaymentMethodsBindingImpl extends PaymentSelectorBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.titleDivider, 5);
        sViewsWithIds.put(R.id.paymentMethodsTitle, 6);
        sViewsWithIds.put(R.id.paymentConfirm, 7);
    }

    /**
     * When the list reports a change, the selection it now holds becomes the bound paymentMethod.
     * setPaymentMethod then marks bit 2, and the next pass pushes the same method back with
     * setSelectedMethod.
     */
    private InverseBindingListener mSelectedMethodListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of paymentMethod: paymentMethod = methodsList.getSelectedMethod()
            PaymentMethod paymentMethodMethodList = methodsList.getSelectedMethod();
            PaymentMethodsBindingImpl binding = PaymentMethodsBindingImpl.this;
            PaymentMethod paymentMethod = binding.mPaymentMethod;
            if (binding != null) {
                binding.setPaymentMethod(paymentMethodMethodList);
            }
        }
    };

    /**
     * All bits are set at construction, so the first pass runs every branch, including attaching
     * the change listener.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    private final ConstraintLayout rootView;

    public PaymentMethodsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: the root, four tagged views (1 to 4) and three id-mapped views (5 to 7).
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String label = mLabel;
        PaymentMethod paymentMethod = mPaymentMethod;
        List<PaymentMethod> methods = mMethods;
        ProductInfo.Holder productInfo = mProductInfo;
        // paymentMethod != null
        boolean paymentMethodJavaLangObjectNull = false;
        ProductInfo productInfo1 = null;
        String name = null;
        String price = null;
        String desc = null;

        // Mask 26 is method, product info or full invalidation, which are the inputs of priceText
        // and descText.
        if ((dirtyFlags & 26) != 0) {
            if (paymentMethod != null) {
                paymentMethodJavaLangObjectNull = true;
            }
            if ((dirtyFlags & 26) != 0) {
                if (paymentMethodJavaLangObjectNull) {
                    // Bits 64 and 256 are internal markers meaning a method is selected, and 32
                    // and 128 mean none is; they only steer the blocks below.
                    dirtyFlags |= 64 | 256;
                } else {
                    dirtyFlags |= 32 | 128;
                }
            }
        }

        // 320 is 64 plus 256, so the lookup runs only when a method is selected. Example: a
        // non-null method change gives 2, which becomes 322, and 322 & 320 is nonzero.
        if ((dirtyFlags & 320) != 0) {
            if (productInfo != null) {
                // The lookup needs a Context and the selected method; a null holder leaves name
                // and price null.
                productInfo1 = productInfo.get(getRoot().getContext(), paymentMethod);
            }
            if ((dirtyFlags & 256) != 0 && productInfo1 != null) {
                name = productInfo1.getTitle();
            }
            if ((dirtyFlags & 64) != 0 && productInfo1 != null) {
                price = productInfo1.getPrice();
            }
        }
        // Without a method, both texts end up null; with one, priceText shows the price and
        // descText shows the title.
        if ((dirtyFlags & 26) != 0) {
            if (!paymentMethodJavaLangObjectNull) {
                price = null;
            }
            if (paymentMethodJavaLangObjectNull) {
                desc = name;
            }
        }

        // Mask 20: the list is reset only when methods change or on full invalidation, so
        // selecting a method does not rebuild it.
        if ((dirtyFlags & 20) != 0) {
            this.methodsList.setPaymentMethods(methods);
        }
        // Mask 18: this also runs for selections that came from the list itself through the
        // inverse listener.
        if ((dirtyFlags & 18) != 0) {
            this.methodsList.setSelectedMethod(paymentMethod);
        }
        // Runs only on full invalidation, so the listener is attached once per invalidateAll
        // rather than on every pass.
        if ((dirtyFlags & 16) != 0) {
            PaymentMethodsListView.setChangeListener(this.methodsList, mSelectedMethodListener);
        }
        // Mask 17: label change or full invalidation.
        if ((dirtyFlags & 17) != 0) {
            TextViewBindingAdapter.setText(this.titleText, label);
        }
        if ((dirtyFlags & 26) != 0) {
            TextViewBindingAdapter.setText(this.priceText, price);
            TextViewBindingAdapter.setText(this.descText, desc);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Maps the four variable ids to their setters; they match the ids each setter passes to
        // notifyPropertyChanged. Unknown ids return false.
        if (21 == variableId) {
            setLabel((String) variable);
        } else if (65 == variableId) {
            setPaymentMethod((PaymentMethod) variable);
        } else if (52 == variableId) {
            setMethods((List<PaymentMethod>) variable);
        } else if (57 == variableId) {
            setProductInfo((ProductInfo.Holder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setLabel(@Nullable String Label) {
        this.mLabel = Label;
        synchronized (this) {
            // Each setter ORs its own bit, so earlier pending changes stay marked until the next
            // pass.
            mDirtyFlags |= 1;
        }
        notifyPropertyChanged(21);
        super.requestRebind();
    }

    @Override
    public void setMethods(@Nullable List<PaymentMethod> Methods) {
        this.mMethods = Methods;
        synchronized (this) {
            mDirtyFlags |= 4;
        }
        notifyPropertyChanged(52);
        super.requestRebind();
    }

    @Override
    public void setProductInfo(@Nullable ProductInfo.Holder ProductInfo) {
        this.mProductInfo = ProductInfo;
        synchronized (this) {
            mDirtyFlags |= 8;
        }
        notifyPropertyChanged(57);
        super.requestRebind();
    }

    @Override
    public void setPaymentMethod(@Nullable PaymentMethod PaymentMethod) {
        this.mPaymentMethod = PaymentMethod;
        synchronized (this) {
            mDirtyFlags |= 2;
        }
        notifyPropertyChanged(65);
        super.requestRebind();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigned, not ORed; bit 16 is in masks 26, 20, 18, 16 and 17, so it refreshes every
            // view.
            mDirtyFlags = 16;
        }
        requestRebind();
    }

    private PaymentMethodsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0: nothing is observed, so only the setters and the list's inverse
        // listener trigger passes.
        super(bindingComponent, root, 0
                , (TideButton) bindings[7]
                , (PaymentMethodsListView) bindings[4]
                , (TextView) bindings[6]
                , (TextView) bindings[1]
                , (TextView) bindings[3]
                , (TextView) bindings[2]
                , (View) bindings[5]
        );
        this.rootView = (ConstraintLayout) bindings[0];
        this.rootView.setTag(null);
        this.methodsList.setTag(null);
        this.titleText.setTag(null);
        this.priceText.setTag(null);
        this.descText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // There are no observed fields, so there is never a field change to handle.
        return false;
    }

}
