/*
 * Holds the answer behind the credit screen: the user's total as text and a list of task groups,
 * each with its tasks. TaskInfoBean has setters for id, name, desc and show_scores, so a group row
 * can be made without the server. ItemsBean has only getters, so tasks come only from the answer.
 */
package com.synero.module.personal.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's credit and the credit tasks (v4/credit/tasks).
 */
public class ScoreHomeBean {

    private String my_credit;
    /**
     * Has no default, so it is null when the answer lacks the key, unlike items below.
     */
    private List<TaskInfoBean> task_info;

    public String getMy_credit() {
        return my_credit;
    }

    public List<TaskInfoBean> getTask_info() {
        return task_info;
    }

    /**
     * A group of credit tasks; the rules list also builds header and single-item rows from it.
     */
    public static class TaskInfoBean {

        private String id;
        private String name;
        private String desc;
        private String show_scores;
        /** never null, so a row built locally can take items */
        private List<ItemsBean> items = new ArrayList<>();

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getShow_scores() {
            return show_scores;
        }

        public void setShow_scores(String show_scores) {
            this.show_scores = show_scores;
        }

        /**
         * Returns the live list, not a copy, so adding to it changes this group.
         */
        public List<ItemsBean> getItems() {
            return items;
        }

        /**
         * One task of a group. Its fields are read only by the rules row view holder.
         */
        public static class ItemsBean {

            private String name;
            /** credits the task gives, integer text */
            private String scores;

            public String getName() {
                return name;
            }

            public String getScores() {
                return scores;
            }
        }
    }
}
