/*
 * Converts cron expressions between their JSON string form and CronExpression objects for Moshi,
 * through annotated fromJson and toJson methods on one shared instance.
 */
package io.moreless.tide2.extension.moshi;

import io.moreless.tide2.model.CronExpression;

import java.text.ParseException;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.ToJson;

public final class CronExpressionAdapter {

    public static final CronExpressionAdapter INSTANCE = new CronExpressionAdapter();

    private CronExpressionAdapter() {
    }

    @FromJson
    public final CronExpression fromJson(String expression) {
        if (expression == null) return null;
        try {
            return CronExpression.Companion.valueOf(expression);
        } catch (ParseException e) {
            // A string that fails to parse becomes null rather than an error, so a malformed
            // expression silently drops the value.
            return null;
        }
    }

    @ToJson
    public final String toJson(CronExpression expression) {
        return expression == null ? null : expression.expression();
    }
}
