/*
 * A single-choice list of payment methods whose selectedMethod stays in step with the checked row,
 * for two-way data binding. Clicks and setItemChecked copy the checked item into selectedMethod.
 * Setting selectedMethod checks the matching row and notifies the registered
 * InverseBindingListener only when the value actually changes.
 */
package io.moreless.tide2.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ListView
import androidx.databinding.InverseBindingListener
import io.moreless.tide2.member.view.PaymentMethodAdapter
import io.moreless.tide2.model.payment.PaymentMethod
import io.moreless.tide2.util2.indexOf

class PaymentMethodsListView(context: Context, attrs: AttributeSet) : ListView(context, attrs) {

    init {
        choiceMode = CHOICE_MODE_SINGLE
        adapter = PaymentMethodAdapter(context)
    }

    var paymentMethods: List<PaymentMethod>? = null
        set(value) {
            field = value
            val adapter = adapter as PaymentMethodAdapter
            // Replacing the list clears the adapter first, so a null list leaves it empty.
            adapter.clear()
            value?.let {
                adapter.addAll(value)
            }
        }

    var selectedMethod: PaymentMethod? = null
        set(value) {
            // The change guard stops a loop: setItemChecked below calls back into this setter with
            // the same value, which then does nothing.
            val changed = field != value
            field = value
            val adapter = adapter as PaymentMethodAdapter
            if (changed) {
                if (value != null) {
                    setItemChecked(adapter.indexOf(value), true)
                } else {
                    clearChoices()
                }

                changeListener?.onChange()
            }
        }

    private var changeListener: InverseBindingListener? = null
    companion object {
        @JvmStatic
        fun setChangeListener(view: PaymentMethodsListView, listener: InverseBindingListener?) {
            view.changeListener = listener
        }
    }

    override fun performItemClick(view: View?, position: Int, id: Long): Boolean {
        val result = super.performItemClick(view, position, id)
        val checked = checkedItemPosition
        // A negative position means no row is checked, and selectedMethod is left as it was.
        if (checked < 0) {
            // Nothing checked
        } else {
            selectedMethod = getItemAtPosition(checked) as PaymentMethod?
        }
        return result
    }

    override fun setItemChecked(position: Int, value: Boolean) {
        super.setItemChecked(position, value)
        val checked = checkedItemPosition
        if (checked < 0) {
            // Nothing checked
        } else {
            selectedMethod = getItemAtPosition(checked) as PaymentMethod?
        }
    }
}
