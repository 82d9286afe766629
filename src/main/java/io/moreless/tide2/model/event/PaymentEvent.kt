/*
 * Describes a payment outcome, and its companion turns result codes into toast text or short
 * identifiers that other events also reuse.
 */
package io.moreless.tide2.model.event

import android.content.Context
import io.moreless.tide2.R
data class PaymentEvent(val resultCode: Int, val requestTag: String?, val transactionId: String?) {

    fun resultMessage(context: Context): String {
        return resultMessage(context, resultCode)
    }

    fun stringCode(): String {
        return stringCode(resultCode)
    }

    companion object {
        /**
         * Only -1 and 0 get their own messages; every other code, including 1 through 5, shows the
         * failure text.
         */
        fun resultMessage(context: Context, resultCode: Int): String {
            return when (resultCode) {
                -1 -> context.getString(R.string.toast_message_payment_result_ok)
                0 -> context.getString(R.string.toast_message_payment_result_cancelled)
                else -> context.getString(R.string.toast_message_payment_result_failed)
            }
        }

        /**
         * Unlisted codes keep their number, so 7 becomes unknown_7 and -2 becomes unknown_-2.
         */
        fun stringCode(resultCode: Int): String {
            return when (resultCode) {
                -1 -> "ok"
                0 -> "cancelled"
                1 -> "transaction_failed"
                2 -> "invalid_arguments"
                3 -> "needs_login"
                4 -> "target_error"
                5 -> "internal_error"
                else -> "unknown_$resultCode"
            }
        }
    }
}
