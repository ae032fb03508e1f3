/*
 * Serializable, Parcelable choice between Google Pay's test and production environments, each
 * carrying the WalletConstants integer the wallet API expects. Parceling stores only the name and
 * restores it with valueOf, using the same CREATOR pattern as AllowedCards.
 */
package com.peldalio.sdk.android.googlePay

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.wallet.WalletConstants
import kotlinx.serialization.Serializable

@Serializable
public enum class GooglePayEnvironment(public val value: Int) : Parcelable {
    TEST(WalletConstants.ENVIRONMENT_TEST),
    PRODUCTION(WalletConstants.ENVIRONMENT_PRODUCTION);

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The name, not value, is written, so createFromParcel can use valueOf.
        dest.writeString(name)
    }

    public companion object {
        @JvmField
        public val CREATOR: Parcelable.Creator<GooglePayEnvironment> = Creator()
    }

    public class Creator : Parcelable.Creator<GooglePayEnvironment> {
        override fun createFromParcel(parcel: Parcel): GooglePayEnvironment {
            return GooglePayEnvironment.valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<GooglePayEnvironment?> {
            return arrayOfNulls(size)
        }
    }
}
