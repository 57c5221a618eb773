/*
 * A Parcelable with no fields: it writes nothing to the parcel and reports no special contents.
 */
package com.mivorio.dev230101.app315617;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of the audio player that InterstitialHelperBase.AudioServiceReceiver hears from.
 */
public class AudioItem implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
