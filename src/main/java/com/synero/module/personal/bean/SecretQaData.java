/*
 * A list of questions, each an int id with its text. items has no default, so it is null when the
 * answer lacks it, and getItems hands out the list itself.
 */
package com.synero.module.personal.bean;

import java.util.ArrayList;

/**
 * The security questions to choose from (v4/users/secretqa).
 */
public class SecretQaData {

    private ArrayList<Secret> items;

    public ArrayList<Secret> getItems() {
        return items;
    }

    /**
     * One security question.
     */
    public static class Secret {

        private int id;
        private String question;

        public int getId() {
            return id;
        }

        public String getQuestion() {
            return question;
        }
    }
}
