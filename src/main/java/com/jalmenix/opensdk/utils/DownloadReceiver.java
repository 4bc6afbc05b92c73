/*
 * Reacts to DownloadManager broadcasts: when a download completes it finds the finished file's
 * local path and launches the package installer on it, and when the download notification is
 * clicked it opens the system downloads screen. From Android N on the installer gets a
 * FileProvider content URI, before that a plain file URI.
 */
package com.jalmenix.opensdk.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.IOException;

public class DownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(DownloadManager.
                ACTION_DOWNLOAD_COMPLETE)) {
            downloadDone(context, intent);
        } else if (intent.getAction().equals(DownloadManager.
                ACTION_NOTIFICATION_CLICKED)) {
            Intent it = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // NEW_TASK is needed because the activity is started from a receiver context rather
            // than an activity.
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(it);
        }
    }


    private void downloadDone(Context context, Intent intent) {

        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query downloadQuery = new DownloadManager.Query();
        // The id comes from the broadcast; 0 is used if the extra is missing.
        downloadQuery.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
        Cursor c = dManager.query(downloadQuery);
        String fileName = null;
        if (c.moveToFirst()) {
            int fileUriIdx = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
            String fileUri = c.getString(fileUriIdx);
            // Above M the local URI is parsed into a path; older versions read the legacy
            // "local_filename" column directly.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                if (fileUri != null) {
                    fileName = Uri.parse(fileUri).getPath();
                }
            } else {
                fileName = c.getString(c.getColumnIndex("local_filename"));
            }
            if (fileName != null) {
                installApk(context, new File(fileName));
            }
        }
        // The cursor is closed whether or not a row was found.
        c.close();
    }

    private static void installApk(Context context, File apkFile) {

        // Runs chmod on the file as a shell command before handing it to the installer.
        grantFullPermission(apkFile.getPath());

        // The authority is the current process name plus ".provider", so it must match a declared
        // FileProvider authority or getUriForFile throws IllegalArgumentException.
        String packageName = AppSigning.getProcessName(context);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = packageName + ".provider";
            Uri apkUri = FileProvider.getUriForFile(context, authority, apkFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the installer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }

        context.startActivity(intent);
    }

    private static void grantFullPermission(String path) {
        String command = "chmod 644 " + path;
        Runtime runtime = Runtime.getRuntime();
        try {
            runtime.exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
