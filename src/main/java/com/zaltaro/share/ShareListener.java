package com.zaltaro.share;

/**
 * 分享的回调接口
 */
public interface ShareListener {
    /** 分享结果回调接口
     * @param code 结果码:0成功 1失败
     * @param msg 描述
     */
    void onResult(int code, String msg);
}
