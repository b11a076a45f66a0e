/*
 * Search reply whose four lists are read through getters while _meta is a public field; any list
 * may be null when the reply leaves it out. Apps and categories share AppOrCategoryBean and become
 * rows of type 98 and 99 in IFRecycleAdapter. Both news lists hold NewsInfoBean rows.
 */
package com.synero.module.information.model;

import com.synero.module.framework.bean.MetaData;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of the search: matching apps and categories, then subject news and other news, with the
 * paging block _meta.
 */
public class SearchAllBean implements Serializable {

    /**
     * The only public field, so paging code reads it directly.
     */
    public MetaData.Meta _meta;
    private List<AppOrCategoryBean> application;
    private List<AppOrCategoryBean> category;
    private List<NewsInfoBean> subject_news;
    private List<NewsInfoBean> other_news;

    public List<AppOrCategoryBean> getApplication() {
        return application;
    }

    public List<AppOrCategoryBean> getCategory() {
        return category;
    }

    public List<NewsInfoBean> getSubject_news() {
        return subject_news;
    }

    public List<NewsInfoBean> getOther_news() {
        return other_news;
    }

    /**
     * A matching app or category, shown by its title; a tap opens its dispatch link.
     */
    public static class AppOrCategoryBean implements Serializable {

        private String title;
        private String dispatch;

        public String getTitle() {
            return title;
        }

        public String getDispatch() {
            return dispatch;
        }
    }
}
