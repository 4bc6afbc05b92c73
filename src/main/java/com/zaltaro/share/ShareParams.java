/*
 * ShareParams holds one share request in public mutable fields. The platform constants pick the
 * route in ShareManager, and the type constants pick the checks in each share Activity.
 */
package com.zaltaro.share;

/**
 * 分享类参数
 */
public class ShareParams {

    /**
     * 分享平台
     */
    //微信
    public static final String PLATFORM_WECHAT_SESSION = "platform_wechat_session";//--微信会话
    /**
     * Both WeChat platform values go through WeChatShareProxy with the same parameters.
     */
    public static final String PLATFORM_WECHAT_TIMELINE ="platform_wechat_timeline";//--微信朋友圈
    //QQ和空间
    public static final String PLATFORM_QQ = "platform_qq";//QQ好友
    public static final String PLATFORM_QZONE = "platform_qzone";//QQ空间

    /**
     * 分享类型
     */
    public static final String TYPE_WEBSITE ="type_website";//网页/游戏/文章
    /**
     * Qzone turns this type away; QQ requires an existing local file for it.
     */
    public static final String TYPE_IMAGE = "type_image";//图片

    /**
     * 必须
     */
    public String wxAppId; //微信appId
    /**
     * Filled in by ShareManager from AppConfig, not by the caller.
     */
    public String qqAppId; //qq的app id
    public String shareType;//分享类型
    public String platform;//分享的平台
    public String content;//分享的文本内容
    public String title;//分享的标题

    /**
     * 必须，类型为网页分享时有效
     */
    public String url; //分享的url(网页/游戏/文章)
    //可选
    public String imagePath;  //本地存储图片路径(必须是本地存储)


    @Override
    public String toString() {
        // The output leaves out wxAppId and qqAppId; ShareManager logs it for every share.
        return "ShareParams{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", url='" + url + '\'' +
                ", imagePath='" + imagePath + '\'' +
                ", platform='" + platform + '\'' +
                ", shareType='" + shareType + '\'' +
                '}';
    }
}
