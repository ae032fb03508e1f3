/*
 * Serializable, Parcelable set of card networks. Each value is parceled as its enum name, and the
 * static CREATOR field points at a nested Creator that restores it with valueOf.
 */
package com.peldalio.sdk.android.googlePay

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

@Serializable
public enum class AllowedCards : Parcelable {
    AMEX, DISCOVER, INTERAC, JCB, MASTERCARD, VISA;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
    }

    public companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        public val CREATOR: Parcelable.Creator<AllowedCards> = Creator()
    }

    public class Creator : Parcelable.Creator<AllowedCards> {
        override fun createFromParcel(parcel: Parcel): AllowedCards {
            return AllowedCards.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AllowedCards?> {
            return arrayOfNulls(size)
        }
    }
}
