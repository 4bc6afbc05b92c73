/*
 * Forwards login requests by reflection to a static login(Activity, LKLoginCallback) method of a
 * class loaded by name, caching the class once found.
 */
package com.seltedor.login;

import android.app.Activity;

import java.lang.reflect.Method;

public class LKThirdLogin {
	private static Class<?> mClass;

	private static Class<?> getLoginClass() {
		if (mClass == null) {
			try {
				mClass = Class.forName("com.seltedor.LKThirdLoginImpl");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return mClass;
	}

	public static void login(Activity activity, LKLoginCallback callback) {
		try {
			Class<?> mClass = getLoginClass();
			Method m = mClass.getDeclaredMethod("login", new Class[] { Activity.class, LKLoginCallback.class });
			m.invoke(null, activity, callback);
		} catch (Exception e) {
			// Any failure reaches onFail with a fixed message. A missing class leaves mClass null,
			// and getDeclaredMethod then throws into this block.
			callback.onFail("未实现LKThirdLoginImpl.login");
			e.printStackTrace();
		}
	}
}
