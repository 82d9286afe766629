package io.moreless.tide2.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import io.moreless.tide2.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import io.moreless.tide2.binding.PaymentSelectorBinding;
import io.moreless.tide2.model.payment.PaymentMethod;
import io.moreless.tide2.model.payment.ProductInfo;
import io.moreless.tide2.preferences.BundleArgsKt;

import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PaymentSelectorDialog extends BottomSheetDialogFragment {

    public interface SelectionListener {
        void onPaymentMethodSelected(PaymentSelectorDialog dialog, PaymentMethod method, ProductInfo product);
    }

    private PaymentSelectorBinding binding;
    private HashMap viewCache;

    /**
     * Does nothing unless a payment method, a product holder and a product for that method all
     * resolve. The listener may be absent, but dismissAllowingStateLoss still runs after it.
     */
    private final void confirmSelection() {
        PaymentMethod paymentMethod = binding.getPaymentMethod();
        if (paymentMethod == null) {
            return;
        }
        ProductInfo.Holder holder = binding.getProductInfo();
        if (holder == null) {
            return;
        }
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        // A null product returns before both the listener and dismissAllowingStateLoss, so nothing
        // else happens.
        ProductInfo productInfo = holder.get(context, paymentMethod);
        if (productInfo == null) {
            return;
        }
        SelectionListener findListener = findListener();
        if (findListener != null) {
            findListener.onPaymentMethodSelected(this, paymentMethod, productInfo);
        }
        dismissAllowingStateLoss();
    }

    /**
     * getTargetFragment() is checked before getParentFragment(), and the first one implementing SelectionListener
     * wins. Returns null when neither does.
     */
    private final SelectionListener findListener() {
        Fragment fragment = getTargetFragment();
        SelectionListener selectionListener = fragment instanceof SelectionListener ? (SelectionListener) fragment : null;
        if (selectionListener == null) {
            Fragment fallback = getParentFragment();
            selectionListener = fallback instanceof SelectionListener ? (SelectionListener) fallback : null;
        }
        return selectionListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        PaymentSelectorBinding bind = PaymentSelectorBinding.bind(view);
        // binding is assigned only here. onActivityCreated dereferences it, so it must run after this.
        this.binding = bind;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle arguments = getArguments();
        Intrinsics.checkNotNull(arguments);
        binding.setLabel(BundleArgsKt.getDialogTitleText(arguments));
        Bundle holderArguments = getArguments();
        Intrinsics.checkNotNull(holderArguments);
        binding.setProductInfo(BundleArgsKt.getProductInfoHolder(holderArguments));
        Context context = getContext();
        Intrinsics.checkNotNull(context);
        List<PaymentMethod> available = PaymentMethod.Companion.available(context);
        binding.setMethods(available);
        // The preselected method must be set before the single-option branch below, which confirms
        // with whatever is set here.
        binding.setPaymentMethod(kotlin.collections.CollectionsKt.firstOrNull(available));
        // The click handler is attached before the automatic confirm, so both paths run the same
        // confirmSelection.
        binding.confirmButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        PaymentSelectorDialog.this.confirmSelection();
                    }
                });
        // Nothing to choose from closes the dialog; a single option is taken right away.
        int size = available.size();
        if (size == 0) {
            dismissAllowingStateLoss();
        } else if (size == 1) {
            confirmSelection();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_payment_selector, container, false);
    }

    public void clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Runs super first, then empties viewCache. A null cache is skipped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearFindViewByIdCache();
    }
}
