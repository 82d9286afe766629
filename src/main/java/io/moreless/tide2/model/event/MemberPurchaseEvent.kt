/*
 * Wraps a member purchase result code and reuses PaymentEvent's mappings for its message and short
 * code.
 */
package io.moreless.tide2.model.event

import android.content.Context
import io.moreless.tide2.TideApplication

data class MemberPurchaseEvent(val resultCode: Int) {
    /**
     * Falls back to the application context when no context is passed.
     */
    fun resultMessage(context: Context = TideApplication.appContext): String {
        return PaymentEvent.resultMessage(context, resultCode)
    }

    fun stringCode(): String {
        return PaymentEvent.stringCode(resultCode)
    }
}
