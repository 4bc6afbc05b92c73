package com.seltedor.login;

import android.app.Activity;

import java.lang.reflect.Method;

public class LKExitGame {

	private static Class<?> mPayClass;
	
	private static Class<?> getPayClass(){
		if(mPayClass == null){
			try {
				mPayClass = Class.forName("com.seltedor.LKExitGameImpl");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return mPayClass;
	}
	
	public static void exit(Activity activity, LKExitCallback callback){
		try {
			Class<?> mClass = getPayClass();
			Method m = mClass.getDeclaredMethod("exit", new Class[] { Activity.class, LKExitCallback.class });
			m.invoke(null, activity, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
