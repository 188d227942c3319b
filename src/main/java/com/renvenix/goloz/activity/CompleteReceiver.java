package com.renvenix.goloz.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Registered by MainActivity for DownloadManager.ACTION_DOWNLOAD_COMPLETE. When the finished
 * download is the update APK saved under "download_id" in the "apk_content" preferences, the id
 * is cleared and the package installer is opened on the file.
 */
public class CompleteReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        SharedPreferences sharedPreferences = context.getSharedPreferences("apk_content", Context.MODE_PRIVATE);
        // -1 means the broadcast carried no id. A stored 0 means no update download is pending.
        // Downloads started elsewhere are ignored.
        if (id == -1 || id != sharedPreferences.getLong("download_id", 0)) {
            return;
        }
        // commit() writes synchronously before the installer opens, so a repeated broadcast for
        // this id then returns early.
        sharedPreferences.edit().putLong("download_id", 0).commit();
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Null when the download failed or its file is gone; nothing is opened then.
        Uri uri = downloadManager.getUriForDownloadedFile(id);
        if (uri != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed to start an activity from a receiver's context. The read grant
            // lets the installer open the content URI.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(install);
        }
    }
}
