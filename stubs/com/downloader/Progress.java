// Stand-in for PRDownloader's Progress (com.mindorks.android:prdownloader is not served on Maven Central).
package com.downloader;

/** Bytes written so far and the file's total size (-1 when the server does not say). */
public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    public Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
