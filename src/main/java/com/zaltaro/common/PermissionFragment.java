/*
 * Requests a set of runtime permissions under one fixed request code and reduces the system's
 * answer to a single listener call. The call is granted, rationale or denied.
 */
package com.zaltaro.common;

import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Headless fragment that PermissionHelper attaches to ask for runtime permissions and hand the
 * answer to its listener.
 */
public class PermissionFragment extends Fragment {

    private static final int REQUEST_CODE = 0x4c4b;

    private PermissionListener listener;

    public void setListener(PermissionListener listener) {
        this.listener = listener;
    }

    public void requestPermissions(String[] permissions) {
        requestPermissions(permissions, REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers for other request codes are dropped. An answer that arrives before setListener
        // is also lost.
        if (requestCode != REQUEST_CODE || listener == null) {
            return;
        }
        List<String> denied = new ArrayList<>();
        List<String> rationale = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant entry counts as not granted.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(permissions[i])) {
                    rationale.add(permissions[i]);
                } else {
                    denied.add(permissions[i]);
                }
            }
        }
        // Rationale takes precedence over denial. With one permission in each list, only
        // onShouldShowRationale runs, and the denied permission is not reported.
        if (denied.isEmpty() && rationale.isEmpty()) {
            listener.onGranted();
        } else if (!rationale.isEmpty()) {
            listener.onShouldShowRationale(rationale);
        } else {
            listener.onDenied(denied);
        }
    }
}
