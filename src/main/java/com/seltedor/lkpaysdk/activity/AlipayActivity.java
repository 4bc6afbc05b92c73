package com.seltedor.lkpaysdk.activity;

import android.view.View;

import com.seltedor.lkpaysdk.R;

/** The pay screen opened on its Alipay page (pay way 1). */
public class AlipayActivity extends AppPayActivity {
	@Override
	public void detailDataPay() {
		super.detailDataPay();
		View tab = findViewById(R.id.alipay_tv);
		// Clicks only a shown tab, so the screen never opens on a hidden pay way.
		if (tab.getVisibility() == View.VISIBLE) {
			tab.performClick();
		}
	}
}
