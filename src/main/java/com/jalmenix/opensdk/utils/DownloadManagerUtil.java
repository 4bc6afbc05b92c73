/*
 * Wraps the system DownloadManager for fetching an APK: enqueueDownload builds a request that
 * saves to a fixed file name in the app's external cache directory and returns the download id
 * that the completion broadcast later carries.
 */
package com.jalmenix.opensdk.utils;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.os.EnvironmentCompat;

import java.io.File;

public class DownloadManagerUtil {
    /**
     * Held for system service lookups and for resolving the cache directory.
     */
    private Context context;

    public DownloadManagerUtil(Context context) {
        this.context = context;
    }

    public final long enqueueDownload(String url, String title, String describe) {

        Uri resource = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(resource);
        // Shows the notification while downloading and keeps it after completion.
        request.setNotificationVisibility(
                DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Every call targets the same jalmenix.apk name, so a new download writes to the path of
        // the previous one.
        request.setDestinationUri(Uri.fromFile(new File(getDownloadDir(context), "jalmenix.apk")));
        request.setTitle(title);
        request.setDescription(describe);
        request.setMimeType("application/vnd.android.package-archive");
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        long iDownLoadFileId = dManager.enqueue(request);
        return iDownLoadFileId;
    }

    /**
     * Returns the external cache path only when its storage reports MEDIA_MOUNTED, otherwise null.
     */
    private static String getDownloadDir(Context context) {
        File file = context.getExternalCacheDir();

        String state = EnvironmentCompat.getStorageState(file);
        String path = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            path = file.getAbsolutePath();
        }
        return path;

    }

    private void removeDownload(long iDownloadFileId) {
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            dManager.remove(iDownloadFileId);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

}
