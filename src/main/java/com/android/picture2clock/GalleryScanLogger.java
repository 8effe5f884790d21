/*
 * Scan-completed callback that only logs. Its message says backup, which separates its lines from
 * GalleryRefreshListener's under the same ExternalStorage tag.
 */
package com.android.picture2clock;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.android.picture2clock.util.Logger;

/**
 * Logs the scan of a backup file.
 */
class GalleryScanLogger implements MediaScannerConnection.OnScanCompletedListener {

    final MyApplication application;

    GalleryScanLogger(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // A null uri, reported when the scan fails, is written as null.
        Logger.logInfo("ExternalStorage", "Scanned backup " + path + ": " + uri);
    }
}
