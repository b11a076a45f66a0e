/*
 * Getter-only Serializable holder whose fields are only set when the reply is parsed.
 * IFCommentMyViewHolder shows content, addtime_str and news_title and never reads dispatch.
 */
package com.synero.module.information.model;

import java.io.Serializable;

/**
 * One of the user's own news comments: the comment, when it was made and the news it was made on;
 * a tap opens its dispatch link.
 */
public class CommentMyBean implements Serializable {

    private String dispatch;
    private String content;
    /**
     * Already text for display and shown as given.
     */
    private String addtime_str;
    private String news_title;

    public String getDispatch() {
        return dispatch;
    }

    public String getContent() {
        return content;
    }

    public String getAddtime_str() {
        return addtime_str;
    }

    public String getNews_title() {
        return news_title;
    }
}
