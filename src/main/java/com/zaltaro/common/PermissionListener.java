package com.zaltaro.common;

import java.util.List;

/**
 * Result callbacks for a runtime permission request.
 */
public interface PermissionListener {
    /**
     * 已授权
     */
    void onGranted();

    /**
     * 已拒绝
     * @param deniedPermission 拒绝的权限集合
     */
    void onDenied(List<String> deniedPermission);

    /**
     * @param deniedPermission 拒绝的权限集合
     */
    void onShouldShowRationale(List<String> deniedPermission);


}
