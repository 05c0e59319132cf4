// Stand-in for the image-picker library the app calls under this name (not served; no camera or
// gallery here): with(activity) [crop] [compress(kb)] [cameraOnly | galleryOnly] [mimeTypes] start()
// opens ImagePickerActivity, which hands back an image file's Uri as the activity result;
// a(data) reads the error text of a failed pick.
package n4;

import android.app.Activity;
import android.content.Intent;

public final class a_2 {
    public static final int REQUEST_CODE = 2404;
    public static final int RESULT_ERROR = 64;
    static final String EXTRA_ERROR = "extra.error";
    static final String EXTRA_CAMERA = "extra.camera";

    public static final Companion a = new Companion();

    public static final class Companion {
        /** with(activity) */
        public Builder b(Activity activity) {
            return new Builder(activity);
        }

        /** getError(data) */
        public String a(Intent data) {
            String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
            return error != null ? error : "Unknown Error!";
        }
    }

    public static final class Builder {
        private final Activity activity;
        private boolean camera;

        Builder(Activity activity) {
            this.activity = activity;
        }

        /** crop(): the picture is handed back whole. */
        public Builder g() {
            return this;
        }

        /** compress(maxKb): the picture made is small already. */
        public Builder f(int maxKb) {
            return this;
        }

        /** cameraOnly() */
        public Builder e() {
            camera = true;
            return this;
        }

        /** galleryOnly() */
        public Builder i() {
            camera = false;
            return this;
        }

        /** galleryMimeTypes(types): a gallery pick is a PNG or JPEG. */
        public Builder h(String[] mimeTypes) {
            return this;
        }

        /** start() */
        public void l() {
            activity.startActivityForResult(new Intent(activity, ImagePickerActivity.class)
                    .putExtra(EXTRA_CAMERA, camera), REQUEST_CODE);
        }
    }
}
