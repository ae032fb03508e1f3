/*
 * Parcelable enum for payment or payout intents; each entry travels through a Parcel as its name
 * and is rebuilt from it with valueOf.
 */
package com.peldalio.sdk.android.common

import android.os.Parcel
import android.os.Parcelable

public enum class IntentType : Parcelable {
    Payment,
    Payout;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    public companion object CREATOR : Parcelable.Creator<IntentType> {
        override fun createFromParcel(parcel: Parcel): IntentType {
            // A null or unknown name throws here instead of falling back to a default.
            return IntentType.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<IntentType?> {
            return arrayOfNulls(size)
        }
    }
}
