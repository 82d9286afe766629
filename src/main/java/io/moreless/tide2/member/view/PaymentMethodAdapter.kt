/*
 * Fills a list or spinner with payment methods, showing each one's localized name and a start-side
 * icon on a recycled or freshly inflated CheckedTextView row.
 */
package io.moreless.tide2.member.view

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView

import io.moreless.tide2.R
import io.moreless.tide2.model.payment.PaymentMethod
import io.moreless.tide3.base.view.inflateLayout

class PaymentMethodAdapter(
    context: Context
) : ArrayAdapter<PaymentMethod>(context, R.layout.item_payment_method) {
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as-is; the cast on the next line requires item_payment_method's
        // root to be a CheckedTextView.
        val view = convertView ?: parent.inflateLayout(R.layout.item_payment_method, false)
        view as CheckedTextView
        val item = getItem(position)!!
        view.text = item.name(context)
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon(context), null, null, null)
        return view
    }
}
