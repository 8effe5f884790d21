/*
 * Callback for a finished media scan; it only writes the scanned path and the Uri the gallery
 * returned to the log, under the tag ExternalStorage.
 */
package com.android.picture2clock;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.android.picture2clock.util.Logger;

/**
 * Logs that a scanned image is now in the gallery.
 */
class GalleryRefreshListener implements MediaScannerConnection.OnScanCompletedListener {

    final MyApplication application;

    GalleryRefreshListener(MyApplication application) {
        this.application = application;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // A scan that fails reports a null uri, which is logged as the text null.
        Logger.logInfo("ExternalStorage", "Scanned " + path + ", now in gallery: " + uri);
    }
}
