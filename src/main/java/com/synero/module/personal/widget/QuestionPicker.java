/*
 * Shows the question texts of PersonalPasswordPayQuestion.dataList on a wheel that does not wrap.
 * The list is read only once, in the constructor, and both getters read the question at the
 * wheel's current value. When the list is null or empty, the wheel gets no range and the getters
 * return "" and "0".
 */
package com.synero.module.personal.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.synero.module.personal.activity.PersonalPasswordPayQuestion;
import com.synero.module.personal.bean.SecretQaData;

import java.util.List;

/**
 * Wheel of the security questions last fetched by {@link PersonalPasswordPayQuestion}
 * (its static dataList). Empty while that list has not arrived.
 */
public class QuestionPicker extends NumberPicker {

    /**
     * Holds the list reference taken at construction; assigning a new list to dataList later does
     * not reach this picker.
     */
    private List<SecretQaData.Secret> questions;

    public QuestionPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The question list must be assigned before this view is inflated for the wheel to have
        // entries.
        questions = PersonalPasswordPayQuestion.dataList;
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        // Turned off so the wheel stops at the first and last question instead of cycling.
        setWrapSelectorWheel(false);
        if (questions != null && questions.size() > 0) {
            String[] texts = new String[questions.size()];
            for (int i = 0; i < texts.length; i++) {
                texts[i] = questions.get(i).getQuestion();
            }
            setMinValue(0);
            setMaxValue(texts.length - 1);
            setDisplayedValues(texts);
        }
    }

    /** Text of the question on the wheel, "" when there is none. */
    public String getQuestionString() {
        if (questions == null || questions.isEmpty()) {
            return "";
        }
        // The wheel's value is used directly as the index into questions.
        return questions.get(getValue()).getQuestion();
    }

    /**
     * 1-based place of the chosen question in the list (the caller turns it back into the
     * question's id), "0" when there is none.
     */
    public String getQuestionId() {
        if (questions == null || questions.isEmpty()) {
            return "0";
        }
        // A wheel value of 2 gives "3".
        return String.valueOf(getValue() + 1);
    }
}
