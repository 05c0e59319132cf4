/*
 * Saves a view's super state together with a map from String keys to Bundles, and restores both
 * from a Parcel. writeToParcel appends the map after the super state as a count, then a key array,
 * then a Bundle array. The private Parcel constructor reads them back in that order into a new
 * map.
 */
package app.savedstate;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.collection.SimpleArrayMap;
import androidx.customview.view.AbsSavedState;

/**
 * Saved state that keeps a map of named {@link Bundle}s next to its super state.
 */
public class ExtendableSavedState extends AbsSavedState {

	private ExtendableSavedState(Parcel source, ClassLoader loader) {
		super(source, loader);
		// Reading must mirror writeToParcel exactly: the count first, then the keys, then the
		// Bundles, with each array sized to the count so that readStringArray and readTypedArray
		// can fill it.
		int size = source.readInt();
		String[] keys = new String[size];
		source.readStringArray(keys);
		Bundle[] values = new Bundle[size];
		source.readTypedArray(values, Bundle.CREATOR);

		states = new SimpleArrayMap<>(size);
		// Pairs the two arrays by index, restoring each key with its Bundle.
		for (int i = 0; i < size; i++) {
			states.put(keys[i], values[i]);
		}
	}

	public final SimpleArrayMap<String, Bundle> states;

	/**
	 * Creates an empty SavedState
	 */
	public ExtendableSavedState(Parcelable superState) {
		super(superState);
		states = new SimpleArrayMap<>();
	}


	@Override
	public String toString() {
		return "ExtendableSavedState{"
				+ Integer.toHexString(System.identityHashCode(this))
				+ " states=" + states
				+ "}";
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		super.writeToParcel(out, flags);
		// Keys and values are written as two separate arrays
		final int size = states.size();
		out.writeInt(size);
		String[] keys = new String[size];
		Bundle[] values = new Bundle[size];
		for (int i = 0; i < size; i++) {
			keys[i] = states.keyAt(i);
			values[i] = states.valueAt(i);
		}
		out.writeStringArray(keys);
		out.writeTypedArray(values, /* no flags */ 0);
	}

	public static final Parcelable.Creator<ExtendableSavedState> CREATOR =
			new Parcelable.ClassLoaderCreator<ExtendableSavedState>() {
				@Override
				public ExtendableSavedState createFromParcel(Parcel in, ClassLoader loader) {
					return new ExtendableSavedState(in, loader);
				}

				@Override
				public ExtendableSavedState createFromParcel(Parcel in) {
					// Without a class loader, null is passed on to the restore of the super state.
					return new ExtendableSavedState(in, null);
				}

				@Override
				public ExtendableSavedState[] newArray(int size) {
					return new ExtendableSavedState[size];
				}
			};
}
