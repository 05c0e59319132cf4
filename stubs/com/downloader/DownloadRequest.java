// Stand-in for PRDownloader's DownloadRequest (com.mindorks.android:prdownloader is not served on Maven Central).
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/** One download: start() fetches the URL on its own thread and calls the listeners on the main thread. */
public class DownloadRequest {
    private static final AtomicInteger ids = new AtomicInteger();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String url;
    private final File file;
    private OnStartOrResumeListener onStartOrResumeListener;
    /**
     * Kept but never called in this stub, which has no pause or cancel; in PRDownloader,
     * PRDownloader.pause(id) and PRDownloader.cancel(id) fire these listeners.
     */
    private OnPauseListener onPauseListener;
    private OnCancelListener onCancelListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(Builder builder) {
        url = builder.url;
        file = new File(builder.dirPath, builder.fileName);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        onPauseListener = listener;
        return this;
    }

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public int start(OnDownloadListener listener) {
        int id = ids.incrementAndGet();
        new Thread(() -> run(listener), "download-" + id).start();
        return id;
    }

    private void run(OnDownloadListener listener) {
        if (onStartOrResumeListener != null) main.post(onStartOrResumeListener::onStartOrResume);
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(PRDownloader.config.connectTimeout);
            connection.setReadTimeout(PRDownloader.config.readTimeout);
            int code = connection.getResponseCode();
            if (code >= 400) {
                String message = code + " " + connection.getResponseMessage();
                connection.disconnect();
                main.post(() -> listener.onError(new Error(message, null)));
                return;
            }
            long total = connection.getContentLengthLong();
            file.getParentFile().mkdirs();
            // Each start writes the .part file from byte zero, while PRDownloader can resume a
            // paused download from where it stopped.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[16384];
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    Progress progress = new Progress(done, total);
                    if (onProgressListener != null) main.post(() -> onProgressListener.onProgress(progress));
                }
            }
            if (!part.renameTo(file)) throw new java.io.IOException("Cannot write " + file);
            main.post(listener::onDownloadComplete);
        } catch (Exception e) {
            part.delete();
            main.post(() -> listener.onError(new Error(null, e)));
        }
    }

    public static class Builder {
        final String url;
        final String dirPath;
        final String fileName;

        Builder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
