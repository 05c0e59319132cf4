/*
 * Static methods forward to Hawk, with several names for the same put, get and delete; Hawk must
 * be initialised, by building the HawkBuilder that init returns, before any of them is used.
 */
package storage;

import android.content.Context;

import com.orhanobut.hawk.Hawk;
import com.orhanobut.hawk.HawkBuilder;

/**
 * The app's key-value store, kept by Hawk; each call form the screens use writes the same store.
 */
public final class Prefs {
    private static final Prefs INSTANCE = new Prefs();

    private Prefs() {
    }

    public static HawkBuilder init(Context context) {
        return Hawk.init(context);
    }

    public static Prefs getInstance(Context context) {
        // The context is ignored; the one shared instance is returned, and its only instance
        // method wipes the whole store.
        return INSTANCE;
    }

    public static <T> boolean put(String key, T value) {
        return Hawk.put(key, value);
    }

    public static boolean putString(String key, String value) {
        return Hawk.put(key, value);
    }

    public static boolean putInt(String key, int value) {
        return Hawk.put(key, value);
    }

    public static <T> boolean save(String key, T value) {
        return Hawk.put(key, value);
    }

    public static <T> boolean saveValue(String key, T value) {
        return Hawk.put(key, value);
    }

    public static <T> T get(String key) {
        return Hawk.get(key);
    }

    /**
     * The default is returned when the key is absent.
     */
    public static <T> T get(String key, T defaultValue) {
        return Hawk.get(key, defaultValue);
    }

    public static boolean getBoolean(String key) {
        // A missing key reads as false.
        return Hawk.get(key, false);
    }

    public static boolean contains(String key) {
        return Hawk.contains(key);
    }

    public static boolean delete(String key) {
        return Hawk.delete(key);
    }

    public static boolean remove(String key) {
        return Hawk.delete(key);
    }

    /**
     * This static clear deletes one key, while the instance clear below deletes every key.
     */
    public static boolean clear(String key) {
        return Hawk.delete(key);
    }

    public static boolean deleteAll() {
        return Hawk.deleteAll();
    }

    public boolean clear() {
        return Hawk.deleteAll();
    }
}
