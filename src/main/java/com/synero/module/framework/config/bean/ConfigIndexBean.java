/*
 * Serializable holder for one configuration block: four string settings and a list of tab entries.
 * Each tab entry carries a key, a label, two image addresses and two colour strings.
 * AppTabBarUtil.getTabRadioButtonSelector turns these into a button's text, its checked and
 * unchecked text colours, and its top icon selector.
 */
package com.synero.module.framework.config.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ConfigIndexBean implements Serializable {

    private String theme_type;
    private String custom_filter;
    private String index_top_bg;
    private String index_status_color;
    /**
     * Has no default value, so it stays null when the payload lacks the list.
     */
    private ArrayList<IndexBottomIconContentBean> index_bottom_icon_content;

    public String getTheme_type() {
        return theme_type;
    }

    public void setTheme_type(String theme_type) {
        this.theme_type = theme_type;
    }

    public String getCustom_filter() {
        return custom_filter;
    }

    public void setCustom_filter(String custom_filter) {
        this.custom_filter = custom_filter;
    }

    public String getIndex_top_bg() {
        return index_top_bg;
    }

    public void setIndex_top_bg(String index_top_bg) {
        this.index_top_bg = index_top_bg;
    }

    public String getIndex_status_color() {
        return index_status_color;
    }

    public void setIndex_status_color(String index_status_color) {
        this.index_status_color = index_status_color;
    }

    public ArrayList<IndexBottomIconContentBean> getIndex_bottom_icon_content() {
        return index_bottom_icon_content;
    }

    public void setIndex_bottom_icon_content(ArrayList<IndexBottomIconContentBean> index_bottom_icon_content) {
        this.index_bottom_icon_content = index_bottom_icon_content;
    }

    /**
     * Settings for one tab. AppTabBarUtil uses show_name as the button text only when it is
     * non-empty. It loads selected_icon and default_icon as the images for the checked and
     * unchecked states, but only when both are non-empty.
     */
    public static class IndexBottomIconContentBean implements Serializable {
        private String name;
        private String show_name;
        private String default_icon;
        private String selected_icon;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getShow_name() {
            return show_name;
        }

        public void setShow_name(String show_name) {
            this.show_name = show_name;
        }

        public String getDefault_icon() {
            return default_icon;
        }

        public void setDefault_icon(String default_icon) {
            this.default_icon = default_icon;
        }

        public String getSelected_icon() {
            return selected_icon;
        }

        public void setSelected_icon(String selected_icon) {
            this.selected_icon = selected_icon;
        }

        /**
         * AppTabBarUtil accepts this only as a string that starts with '#' and is exactly 7
         * characters long, and only when selected_color passes the same check. For example,
         * "#FF0000" is used, while "#F00" or "#80FF0000" is skipped and the button keeps its
         * current text colour.
         */
        public String getDefault_color() {
            return default_color;
        }

        public void setDefault_color(String default_color) {
            this.default_color = default_color;
        }

        public String getSelected_color() {
            return selected_color;
        }

        public void setSelected_color(String selected_color) {
            this.selected_color = selected_color;
        }

        /**
         * Declared after the accessors; where a field is declared does not change how the getters
         * and setters above use it.
         */
        private String default_color;
        private String selected_color;
    }
}
