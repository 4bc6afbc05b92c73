/*
 * Plain order data handed to CommonPay.pay; the copy constructor copies all eight fields.
 */
package com.seltedor.paysdk.bean;

public class PayParams {
	
    public int payType;
	public String token;
	public int amount;
	public String type;
    public String desc;
    public String clientOrderId;
    
    public String kindId;
    public String spreader;

    /**
     * Leaves payType at 0, which CommonPay.pay does not route.
     */
    public PayParams() {
    }

    public PayParams(PayParams params) {
    	this.token = params.token;
    	this.amount = params.amount;
    	this.type = params.type;
        this.desc = params.desc;
        this.clientOrderId = params.clientOrderId;
        this.payType = params.payType;
        this.kindId = params.kindId;
        this.spreader = params.spreader;
    }
}
