/*
 * Holds a news detail page as a serializable bean: title, release time, comment and share fields,
 * and an ordered list of content entries.
 */
package com.synero.module.information.model;

import java.io.Serializable;
import java.util.List;

public class NewsDetailBean implements Serializable {

    /** *ID */
    public String id;
    /** 标题 */
    public String title;
    /** 发布时间 */
    public String release_time;
    /** 内容图片 */
    public List<Content> content;
    /** 是否支持评论 */
    public String can_reply ;
    /** 评论数量 */
    public String comment_num ;
    /** 详情页的分享链接 */
    public String link;
    /** 分享地址 */
    public String sharelink;
    /** 分享icon */
    public String shareimg;

    /**
     * As a non-static inner class, each Content keeps a reference to its enclosing NewsDetailBean,
     * and that bean is serialized along with it.
     */
    public class Content implements Serializable {
        // 正文图片的url;
        public String path;
        // 正文图片的描述
        public String miaoshu;
    }

}
