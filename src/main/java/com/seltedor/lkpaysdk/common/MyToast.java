/*
 * Builds a toast from the app_toast layout with the given text and duration. makeText must run
 * before show, because show uses the toast that makeText creates.
 */
package com.seltedor.lkpaysdk.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.seltedor.lkpaysdk.R;

/** The pay screens' toast, in the app_toast layout. */
public class MyToast {
	private final Context context;
	private Toast toast;

	public MyToast(Context context) {
		this.context = context;
	}

	/**
	 * Each call inflates a new view and replaces the held toast. It returns this so that show can
	 * be chained.
	 */
	public MyToast makeText(String text, int duration) {
		View view = LayoutInflater.from(context).inflate(R.layout.app_toast, null);
		((TextView) view.findViewById(R.id.toastName)).setText(text);
		toast = new Toast(context);
		toast.setDuration(duration);
		toast.setView(view);
		return this;
	}

	public void show() {
		toast.show();
	}
}
