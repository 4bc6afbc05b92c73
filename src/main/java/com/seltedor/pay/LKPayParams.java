/*
 * Payment request fields for LKPay; type starts at 1.
 */
package com.seltedor.pay;

public class LKPayParams {
	public String lkToken;
	public String lkNickname;
	public String thirdUid;
	
	public int amount;
    public int type = 1;
    public String orderId; 
    
}
