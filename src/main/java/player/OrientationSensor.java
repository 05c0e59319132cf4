/*
 * Wraps an OrientationEventListener, maps each degree reading to one of four orientations and
 * calls the listener only when that orientation differs from the last one reported; nothing is
 * delivered until enable is called.
 */
package player;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Reports the device's orientation from the sensor, in four quarters, once each time it changes.
 */
public final class OrientationSensor {

    public enum Orientation { PORTRAIT, REVERSE_PORTRAIT, LANDSCAPE, REVERSE_LANDSCAPE }

    public interface OrientationListener {
        void onOrientationChanged(int degrees, Orientation orientation);
    }

    private final OrientationEventListener sensor;
    private OrientationListener listener;
    private Orientation last;

    public OrientationSensor(Context context) {
        sensor = new OrientationEventListener(context) {
            @Override
            public void onOrientationChanged(int degrees) {
                // Readings are dropped while no listener is set, so last is not updated during
                // that time.
                if (degrees == ORIENTATION_UNKNOWN || listener == null) return;
                Orientation now;
                // Each quarter spans 90 degrees centred on 0, 90, 180 and 270; 44 gives PORTRAIT
                // and 100 gives REVERSE_LANDSCAPE.
                if (degrees >= 315 || degrees < 45) now = Orientation.PORTRAIT;
                else if (degrees < 135) now = Orientation.REVERSE_LANDSCAPE;
                else if (degrees < 225) now = Orientation.REVERSE_PORTRAIT;
                else now = Orientation.LANDSCAPE;
                if (now != last) {
                    last = now;
                    listener.onOrientationChanged(degrees, now);
                }
            }
        };
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    public void enable() {
        sensor.enable();
    }
}
