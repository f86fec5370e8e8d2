/*
 * A Parcelable with no state. writeToParcel writes nothing, and createFromParcel reads nothing and
 * builds a fresh instance. The private constructor means instances are created only through
 * CREATOR, and each one comes back from a parcel as an equal empty object.
 */
package com.mivorio.dev623844.app673686;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    // Parcelable implementation
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator() {
        @Override
        public final AudioItem createFromParcel(Parcel source) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    private AudioItem() { }

    @Override
    public final int describeContents() { return 0; }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }
}
