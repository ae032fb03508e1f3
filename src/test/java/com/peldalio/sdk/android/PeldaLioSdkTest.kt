/*
 * Checks the payment SDK's enums and its Koin setup under Robolectric, with no server. Each enum
 * constant must go through a Parcel and come back as the same constant through its static CREATOR,
 * and an unknown name must throw IllegalArgumentException. The Google Pay environments must carry
 * the WalletConstants codes. kotlinx.serialization must write and read the enums as bare names,
 * and LogLevel.from must ignore case and fall back to Info. PeldaLioKoinApp.init must tolerate a
 * second call, and its accessors must share the single global Koin instance and its objects.
 */
package com.peldalio.sdk.android

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.wallet.WalletConstants
import com.peldalio.sdk.android.common.*
import com.peldalio.sdk.android.di.PeldaLioKoinApp
import com.peldalio.sdk.android.googlePay.*
import com.peldalio.shared.di.PaymentInformationModule
import com.peldalio.shared.securevault.collectors.CardCollector
import kotlinx.serialization.json.Json
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PeldaLioSdkTest {
    /**
     * After writing, the parcel's position sits at its end; setDataPosition(0) rewinds it so
     * createFromParcel reads from the start.
     */
    private fun parcel(write: (Parcel) -> Unit) = Parcel.obtain().apply { write(this); setDataPosition(0) }

    @Test
    fun enumsRoundTripThroughParcelsByName() {
        for (value in listOf(IntentType.Payout, AllowedCards.VISA, GooglePayEnvironment.TEST)) {
            // Android finds the creator by reflection on the class's static CREATOR field.
            val creator = value.javaClass.getField("CREATOR").get(null) as Parcelable.Creator<*>
            assertSame(value, creator.createFromParcel(parcel { (value as Parcelable).writeToParcel(it, 0) }))
            // A plain string "NOPE" imitates a parcel naming no constant. The creator must throw
            // IllegalArgumentException for it rather than return null or a default.
            assertThrows(IllegalArgumentException::class.java) { creator.createFromParcel(parcel { it.writeString("NOPE") }) }
        }
        assertEquals(WalletConstants.ENVIRONMENT_TEST, GooglePayEnvironment.TEST.value)
        assertEquals(WalletConstants.ENVIRONMENT_PRODUCTION, GooglePayEnvironment.PRODUCTION.value)
    }

    @Test
    fun enumsSerializeByName() {
        assertEquals("\"AMEX\"", Json.encodeToString(AllowedCards.AMEX))
        assertSame(AllowedCards.JCB, Json.decodeFromString<AllowedCards>("\"JCB\""))
        assertEquals("\"PRODUCTION\"", Json.encodeToString(GooglePayEnvironment.PRODUCTION))
        assertSame(GooglePayEnvironment.TEST, Json.decodeFromString<GooglePayEnvironment>("\"TEST\""))
    }

    @Test
    fun logLevelFromIgnoresCase() {
        assertSame(LogLevel.Warn, LogLevel.from("wArN"))
        // "loud" names no level, so from() must fall back to Info instead of throwing.
        assertSame(LogLevel.Info, LogLevel.from("loud"))
    }

    @Test
    fun koinStartsOnceWithTheSdkModule() {
        PeldaLioKoinApp.init()
        // The second init() must neither throw nor replace the Koin application started by the
        // first.
        PeldaLioKoinApp.init()
        val koin = PeldaLioKoinApp.getApp()
        assertSame(GlobalContext.get(), koin)
        // assertSame requires the accessors to return the very objects Koin resolves, not new
        // copies.
        assertSame(koin.get<PaymentInformationModule>(), PeldaLioKoinApp.getPaymentModule())
        assertSame(koin.get<CardCollector>(), PeldaLioKoinApp.getSharedCardCollector())
    }
}
