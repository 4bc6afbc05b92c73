/*
 * Requests runtime permissions through a headless PermissionFragment attached to the given
 * activity, which is handed both the listener and the permission list.
 */
package com.zaltaro.common;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Build;
import android.support.annotation.NonNull;

/**
 * android6.0后针对敏感权限的申请，这个类专门负责动态权限申请的工具类
 */

public class PermissionHelper {
    private static final String TAG = "PermissionHelper";

    /**
     * Shared per activity: the constructor reuses the fragment already registered under TAG, so
     * helpers made for the same activity work through one fragment.
     */
    private PermissionFragment fragment;
    public PermissionHelper(@NonNull Activity activity) {
        fragment = getPermissionsFragment(activity);
    }
    private PermissionFragment getPermissionsFragment(Activity activity) {
        PermissionFragment fragment = (PermissionFragment) activity.getFragmentManager().findFragmentByTag(TAG);
        boolean isNewInstance = fragment == null;
        if (isNewInstance) {
            fragment = new PermissionFragment();
            FragmentManager fragmentManager = activity.getFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(fragment, TAG)
                    .commit();
            // Runs the add at once so the fragment is attached before requestPermissions is called
            // on it; commit alone only schedules the transaction.
            fragmentManager.executePendingTransactions();
        }
        return fragment;
    }


    public void requestPermissions(String[] permissions, PermissionListener listener) {
        // Below Android 6.0 (API 23) nothing is asked at runtime, so the listener gets onGranted
        // straight away; otherwise the listener is set first so it is in place before the request
        // starts.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.setListener(listener);
            fragment.requestPermissions(permissions);
        }else{
            listener.onGranted();
        }
    }
}
