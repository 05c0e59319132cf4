// Stand-in for PRDownloader's OnCancelListener (com.mindorks.android:prdownloader is not served on Maven Central).
package com.downloader;

public interface OnCancelListener {
    void onCancel();
}
