package com.seltedor.lkpaysdk.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/** The shop pay screen's scrolling row of pay tabs. */
public class MyHorizontalScrollView extends HorizontalScrollView {
	/**
	 * Has only the inflation constructor, so it is built from XML, not from a Context alone.
	 */
	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
