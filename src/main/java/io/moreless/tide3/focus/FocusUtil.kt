@file:JvmName("FocusUtil")

package io.moreless.tide3.focus

import io.moreless.tide2.helper.FocusRecordFactory
import io.moreless.tide2.model.FocusRecord

/**
 * The focus record of a stopped session, with the current config, tag and movement log; null
 * when the session has no timer record.
 */
fun buildFocusRecord(session: FocusSessionController): FocusRecord? {
    val record = session.session ?: return null
    return FocusRecordFactory.create(
        record,
        FocusController.config,
        FocusController.currentTag,
        FocusController.flipState?.buildSessionLog()
    )
}
