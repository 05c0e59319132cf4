// Stand-in for the ImagePicker library (com.github.dhaval2404:imagepicker, not served on Maven Central;
// no camera or gallery here): ImagePicker.with(activity) [crop()] [compress(kb)] [cameraOnly() |
// galleryOnly()] [galleryMimeTypes(types)] start() opens ImagePickerActivity, which hands back an
// image file's Uri as the activity result; getError(data) reads the error text of a failed pick.
package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

public final class ImagePicker {
    public static final int REQUEST_CODE = 2404;
    public static final int RESULT_ERROR = 64;
    static final String EXTRA_ERROR = "extra.error";
    static final String EXTRA_CAMERA = "extra.camera";

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static String getError(Intent data) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        return error != null ? error : "Unknown Error!";
    }

    public static final class Builder {
        private final Activity activity;
        private boolean camera;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** The picture is handed back whole. */
        public Builder crop() {
            return this;
        }

        /** The picture made is small already. */
        public Builder compress(int maxKb) {
            // maxKb is ignored here, while the library shrinks the image until it is under that
            // many KB.
            return this;
        }

        public Builder cameraOnly() {
            camera = true;
            return this;
        }

        public Builder galleryOnly() {
            camera = false;
            return this;
        }

        /** A gallery pick is a PNG or JPEG. */
        public Builder galleryMimeTypes(String[] mimeTypes) {
            return this;
        }

        /**
         * With neither cameraOnly nor galleryOnly called, this stub takes the gallery path, while
         * the library first asks the user which to use.
         */
        public void start() {
            activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class)
                    .putExtra(EXTRA_CAMERA, camera), REQUEST_CODE);
        }
    }
}
