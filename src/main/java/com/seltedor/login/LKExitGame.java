/*
 * Passes exit requests by reflection to a static exit(Activity, LKExitCallback) method of a class
 * loaded by name. Any failure, including a class that cannot be found, is only printed, so the
 * callback is not invoked in that case.
 */
package com.seltedor.login;

import android.app.Activity;

import java.lang.reflect.Method;

public class LKExitGame {

	/**
	 * Stays null while loading fails, so each call retries the lookup.
	 */
	private static Class<?> mExitClass;
	
	private static Class<?> getExitClass(){
		if(mExitClass == null){
			try {
				mExitClass = Class.forName("com.seltedor.LKExitGameImpl");
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
		return mExitClass;
	}
	
	public static void exit(Activity activity, LKExitCallback callback){
		try {
			Class<?> mClass = getExitClass();
			Method m = mClass.getDeclaredMethod("exit", new Class[] { Activity.class, LKExitCallback.class });
			m.invoke(null, activity, callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
