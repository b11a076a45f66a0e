// Stand-in for the UMeng share SDK (com.umeng.socialize, not served): the share platforms the app names.
package com.umeng.socialize.bean;

/**
 * Share and sign-in platforms. Only WEIXIN, WEIXIN_CIRCLE, QQ and SINA have a platform app that the
 * stand-in looks for; the others are named by the app's share listener and are never available.
 */
public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    QQ,
    SINA,
    MORE,
    SMS,
    EMAIL,
    FLICKR,
    FOURSQUARE,
    TUMBLR,
    POCKET,
    PINTEREST,
    INSTAGRAM,
    GOOGLEPLUS,
    YNOTE,
    EVERNOTE
}
