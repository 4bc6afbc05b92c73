package com.seltedor.lkpaysdk.http;

import android.content.Context;

import com.seltedor.lkpaysdk.common.SIMCardInfo;

/** The phone's details sent with pay requests, as SIMCardInfo reads them. */
public class DeviceInfo extends SIMCardInfo {
	/**
	 * Adds nothing to SIMCardInfo; it only makes it available in this package.
	 */
	public DeviceInfo(Context context) {
		super(context);
	}
}
