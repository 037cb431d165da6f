// Stand-in for Umeng social's SHARE_MEDIA (com.umeng.socialize): the sign-in platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
