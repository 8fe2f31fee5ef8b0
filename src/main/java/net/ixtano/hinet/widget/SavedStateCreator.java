/*
 * Parcelable creator that rebuilds HiDialogPreference.SavedState objects from a Parcel and
 * allocates arrays of them.
 */
package net.ixtano.hinet.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator{
	@Override
    public final Object createFromParcel(final Parcel in) {
	    return new HiDialogPreference.SavedState(in);
    }

	@Override
    public final Object[] newArray(final int size) {
	    return new HiDialogPreference.SavedState[size];
    }
}
