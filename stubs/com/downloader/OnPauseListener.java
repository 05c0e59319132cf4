// Stand-in for PRDownloader's OnPauseListener (com.mindorks.android:prdownloader is not served on Maven Central).
package com.downloader;

public interface OnPauseListener {
    void onPause();
}
