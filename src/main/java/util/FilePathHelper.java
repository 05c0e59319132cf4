/*
 * Resolves a Uri to a readable file path in three tries. A file-scheme Uri gives its own path. A
 * content Uri gives the media store's path column when the query returns a first row with a
 * non-null value. Otherwise the content is streamed into a new cache file, and that file's path is
 * returned.
 */
package util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Turns a picked image's Uri into a file path: file Uris directly, content Uris by the media
 * store's path column, else by copying the content into the cache. */
public final class FilePathHelper {

    private FilePathHelper() {
    }

    public static String getPath(Context context, Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        // try-with-resources skips close on a null cursor, so a resolver that returns null falls
        // through to the copy.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) return cursor.getString(0);
        } catch (IllegalArgumentException e) {
            // no path column: copy the content below
        }
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            // REPLACE_EXISTING lets the copy overwrite a file of the same name, where Files.copy
            // would otherwise throw FileAlreadyExistsException.
            Files.copy(in, copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return copy.getPath();
    }
}
