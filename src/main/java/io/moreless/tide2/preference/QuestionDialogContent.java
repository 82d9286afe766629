/*
 * Both texts come back as plain String values, not resource ids.
 */
package io.moreless.tide2.preference;

/**
 * Title and message of the question dialog a preference opens from its question icon.
 */
public interface QuestionDialogContent {

    String getQuestionTitle();

    String getQuestionMessage();
}
