/*
 * Forwards payment and user-info calls by reflection to static methods of a class loaded by name,
 * caching the class once it is found. Any lookup or invocation failure is printed and swallowed,
 * so the pay callback hears nothing from this class in that case.
 */
package com.seltedor.pay;

import android.app.Activity;

import java.lang.reflect.Method;

public class LKPay {
	/**
	 * Null until a lookup succeeds; a failed lookup is retried on the next call.
	 */
	private static Class<?> mPayClass;

	private static Class<?> getPayClass() {
		if (mPayClass == null) {
			try {
				mPayClass = Class.forName("com.seltedor.LKPayImpl");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return mPayClass;
	}

	public static void pay(Activity activity, LKPayParams params, LKPayCallback callback) {
		try {
			Class<?> mClass = getPayClass();
			Method m = mClass.getDeclaredMethod("pay", new Class[] { Activity.class, LKPayParams.class, LKPayCallback.class });
			m.invoke(null, activity, params, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setUserInfo(String token, String account) {
		try {
			Class<?> mClass = getPayClass();
			// The implementation class must declare this exact static (String, String) signature.
			Method m = mClass.getDeclaredMethod("setUserInfo", new Class[] { String.class, String.class });
			m.invoke(null, token, account);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
