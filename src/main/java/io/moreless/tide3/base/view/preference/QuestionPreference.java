/*
 * Holds a help question's title and message, read from the owning preference's typed array, and
 * exposes them through QuestionDialogContent for the question dialog.
 */
package io.moreless.tide3.base.view.preference;

import android.content.Context;
import android.content.res.TypedArray;

import androidx.preference.Preference;

import io.moreless.tide2.preference.QuestionDialogContent;

public final class QuestionPreference extends Preference implements QuestionDialogContent {

    private final String titleText;
    private final String messageText;

    QuestionPreference(TypedArray typedArray, Context context, Context context2) {
        super(context2);
        // Must be called before the caller recycles the typed array; index 4 is the question title
        // attribute.
        titleText = typedArray.getString(4);
        messageText = typedArray.getString(3);
    }

    @Override
    public String getQuestionTitle() {
        return titleText;
    }

    @Override
    public String getQuestionMessage() {
        return messageText;
    }
}
