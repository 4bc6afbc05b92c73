/*
 * PayParams with the user and client identifiers for the XFLoginSdk call; both constructors set
 * payType to XIANFENG.
 */
package com.seltedor.paysdk.bean;

import com.seltedor.paysdk.CommonPay;

public class XFPayParams extends PayParams {
	public String userId;
    public String clientId;
    public String secretId;

    public XFPayParams() {
        payType = CommonPay.PAY_TYPE.XIANFENG;
    }

    public XFPayParams(XFPayParams params) {
        super(params);
        this.clientId = params.clientId;
        this.secretId = params.secretId;
        this.userId = params.userId;
        // Set again after the copy so the copy is always tagged XIANFENG.
        this.payType = CommonPay.PAY_TYPE.XIANFENG;
    }
	
}
