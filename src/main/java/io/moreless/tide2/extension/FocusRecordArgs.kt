/*
 * Both extensions share one private key, so a record written by putFocusRecord is found only by
 * getFocusRecord, and a missing entry reads back as null.
 */
package io.moreless.tide2.extension

import android.os.Bundle
import io.moreless.tide2.model.FocusRecord

private const val ARG_FOCUS_RECORD = "tide.focus_record"

/** Puts a focus record into fragment/intent arguments; getFocusRecord reads it back. */
fun Bundle.putFocusRecord(record: FocusRecord?) = putParcelable(ARG_FOCUS_RECORD, record)

fun Bundle.getFocusRecord(): FocusRecord? = getParcelable(ARG_FOCUS_RECORD)
