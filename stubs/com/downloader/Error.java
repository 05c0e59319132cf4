// Stand-in for PRDownloader's Error (com.mindorks.android:prdownloader is not served on Maven Central).
package com.downloader;

/** Why a download failed: the server's answer (HTTP status and message) or the connection's exception. */
public class Error {
    private final String serverErrorMessage;
    private final Throwable connectionException;

    public Error(String serverErrorMessage, Throwable connectionException) {
        this.serverErrorMessage = serverErrorMessage;
        this.connectionException = connectionException;
    }

    public String getServerErrorMessage() {
        return serverErrorMessage;
    }

    public Throwable getConnectionException() {
        return connectionException;
    }

    @Override
    public String toString() {
        return serverErrorMessage != null ? serverErrorMessage : String.valueOf(connectionException);
    }
}
