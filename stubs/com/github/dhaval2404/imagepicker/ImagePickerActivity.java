// Stand-in for the image-picker library's screen (no camera or gallery here): makes the picture
// as a PNG in the app's cache (a camera shot is drawn; a gallery pick is the newest image in the
// app's Pictures folder when there is one) and hands back its file Uri, or RESULT_ERROR.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.content.Intent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class ImagePickerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            File out = new File(getCacheDir(), "image_picker_" + System.currentTimeMillis() + ".png");
            // An empty Pictures folder also gets the drawn square, so a pick here never ends
            // cancelled, as the library's screen does when the user backs out.
            File picked = getIntent().getBooleanExtra(ImagePicker.EXTRA_CAMERA, false) ? null : newestPicture();
            if (picked != null) {
                Files.copy(picked.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } else {
                Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
                new Canvas(bitmap).drawColor(Color.rgb(70, 130, 180));
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                }
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(out)));
        } catch (IOException e) {
            setResult(ImagePicker.RESULT_ERROR, new Intent().putExtra(ImagePicker.EXTRA_ERROR, e.toString()));
        }
        finish();
    }

    private File newestPicture() {
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File[] files = dir != null ? dir.listFiles() : null;
        File newest = null;
        if (files != null) {
            for (File f : files) {
                String name = f.getName().toLowerCase();
                if ((name.endsWith(".png") || name.endsWith(".jpg") || name.endsWith(".jpeg"))
                        && (newest == null || f.lastModified() > newest.lastModified())) newest = f;
            }
        }
        return newest;
    }
}
