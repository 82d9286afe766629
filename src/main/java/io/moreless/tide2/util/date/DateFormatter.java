/*
 * Instance wrapper that formats a Date by delegating to DateHelper.formatIsoDate.
 */
package io.moreless.tide2.util.date;

import io.moreless.tide2.util.DateHelper;

import java.util.Date;

public final class DateFormatter {
    public final String formatDate(Date date) {
        return DateHelper.formatIsoDate(date);
    }
}
