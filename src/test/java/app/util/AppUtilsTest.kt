/*
 * Tests AppUtils helpers under Robolectric. The tests cover colour blending in linear light, range
 * and index checks, and the routing of analytics parameters. They also cover parallel task
 * running, Compose navigation transitions and permission-gated system services. The rest check
 * debounced text flows, Glide header parsing, reflection helpers that stop after a reported crash,
 * logging, navigation type resolution and byte channels. Most tests call the helpers inside
 * with(AppUtils).
 */
package app.util

import analytics.*
import analytics.ParameterCategory.*
import analytics.ParameterKind.*
import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.Manifest.permission.ACCESS_WIFI_STATE
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.widget.EditText
import androidx.compose.animation.*
import androidx.navigation.*
import androidx.navigation.compose.ComposeNavigator
import app.util.AppUtils.Companion.addComposableDestination
import app.util.AppUtils.Companion.debounceTextChanged
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.bumptech.glide.load.engine.bitmap_recycle.LruArrayPool
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import io.ktor.utils.io.ByteChannel
import io.ktor.utils.io.core.readBytes
import kotlinx.coroutines.*
import kotlinx.coroutines.flow.toList
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.xmlpull.v1.XmlPullParserException
import tasks.*
import java.io.*
import kotlin.time.Duration.Companion.milliseconds

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun blendMixesInLinearLight() = with(AppUtils) {
        // Blending a colour with itself returns it unchanged.
        assertEquals(0x12345678, blendColor(0x12345678, 0.3f, 0x12345678))
        // Black to white meets at sRGB 188 (linear 0.5), not 128; alpha mixes plainly.
        assertEquals(0xFFBCBCBC.toInt(), blendColor(0xFF000000.toInt(), 0.5f, -1))
        // Transparent black blended halfway to opaque black gives alpha 0x80, with the colour
        // channels staying black.
        assertEquals(0x80000000.toInt(), blendColor(0, 0.5f, 0xFF000000.toInt()))
        // sRGB 0.5 is about 0.214 in linear light, and converting back returns 0.5.
        assertEquals(0.214f, srgbToLinear(0.5f), 0.001f)
        assertEquals(0.5f, linearToSrgb(srgbToLinear(0.5f)), 0.0001f)
    }

    @Test
    fun rangeHelpers() = with(AppUtils) {
        // A value above the range clamps to its end, NaN passes through as NaN, and a reversed
        // range throws.
        assertEquals(1.0, coerceInClosedRange(5.0, 0.0..1.0), 0.0)
        assertTrue(coerceInClosedRange(Double.NaN, 0.0..1.0).isNaN())
        assertThrows(IllegalArgumentException::class.java) { coerceInClosedRange(1.0, 1.0..0.0) }
        assertEquals(3, coerceInClosedRange(7, 0..3))
        // Each typed clamp takes value, minimum and maximum: 5.0 becomes 2.0, -5f becomes 1f, 3
        // stays 3, and 9L becomes 4L.
        assertEquals(listOf(2.0, 1f, 3, 4L), listOf(coerceInDouble(5.0, 1.0, 2.0), coerceInFloat(-5f, 1f, 2f),
            coerceInInt(3, 1, 4), coerceInLong(9L, 1L, 4L)))
        assertThrows(IllegalArgumentException::class.java) { coerceInInt(0, 2, 1) }
        // An index equal to the size is accepted as an exclusive end, while one past it throws.
        checkToIndex(3, 3)
        assertThrows(IndexOutOfBoundsException::class.java) { checkToIndex(4, 3) }
        // rangeUntil leaves out its end, so (1, 4) gives 1..3; an end below the start, here
        // Int.MIN_VALUE, gives an empty range.
        assertEquals(1..3, rangeUntil(1, 4))
        assertTrue(rangeUntil(0, Int.MIN_VALUE).isEmpty())
        // reversed gives 5 down to 1, and step 2 gives 1, 3, 5; a zero step throws.
        assertEquals(listOf(5, 4, 3, 2, 1, 1, 3, 5), reversed(1..5) + step(1..5, 2))
        assertThrows(IllegalArgumentException::class.java) { step(1..10, 0) }
        // Indexes 0 and 5 give 1 and 6, while 6 and -1 both give 1.
        assertEquals(listOf(1, 6, 1, 1), listOf(0, 5, 6, -1).map { valueForIndex(it) })
        // Only powers of two are accepted: 8 gives 3, 6 throws ArithmeticException, and 0 throws
        // IllegalArgumentException.
        assertEquals(3, log2(8))
        assertThrows(ArithmeticException::class.java) { log2(6) }
        assertThrows(IllegalArgumentException::class.java) { log2(0) }
        // Text wrapped in one pair of parentheses with inner spaces, or the bare text, matches.
        // "(a)(b)" does not count as wrapping "a)(b", an unclosed "(a" fails, and an empty string
        // fails.
        assertEquals(listOf(true, true, false, false, false), listOf("( a )" to "a", "a" to "a", "(a)(b)" to "a)(b", "(a" to "a", "" to "a")
            .map { isParenthesizedMatch(it.first, it.second) })
    }

    @Test
    fun parametersFollowTheirGroups() = with(AppUtils) {
        // Under Purchase, product_id is operational, currency is both custom and operational, and
        // other names are custom; product_id under Subscription is custom.
        assertEquals(listOf(OperationalData, CustomAndOperationalData, CustomData, CustomData),
            listOf(Purchase to "product_id", Purchase to "currency", Purchase to "note", Subscription to "product_id").map { getParameterType(it.first, it.second) })
        // A name that is both custom and operational lands in the bundle and in the operational
        // parameters; a custom-only name returns no operational parameters.
        val (custom, ops) = addParameter(Purchase, "currency", "USD", null, null)
        assertEquals("USD", custom!!.getCharSequence("currency"))
        assertEquals("USD", ops!!.parameters[Purchase]!!["currency"])
        assertNull(addParameter(Purchase, "note", "hi", null, null).second)
        val (bundle, params) = Bundle() to OperationalParameters()
        putParameter(Purchase, "product_id", "p1", bundle, params)
        putParameter(Purchase, "note", "n", bundle, params)
        // Overwriting the bundle's product_id shows that operational names are read from the
        // operational parameters, not from the bundle.
        bundle.putCharSequence("product_id", "other")
        assertEquals("p1", getParameterValue(Purchase, "product_id", bundle, params))
        assertEquals("n", getParameterValue(Purchase, "note", bundle, params))
    }

    @Test
    fun runAllCatchingKeepsOrderAndIsolatesFailures() = with(AppUtils) {
        val boom = IllegalStateException("boom")
        // The first task sleeps so it finishes last, yet the results keep the argument order.
        val results = runAllCatching({ Thread.sleep(50); 1 }, { throw boom }, { "c" })
        assertEquals(1, (results[0] as TaskSuccess).value)
        // A failing task's throwable comes back as the cause of the recorded error, and the other
        // tasks still complete.
        assertSame(boom, (results[1] as TaskFailure).error.cause)
        assertEquals("c", (results[2] as TaskSuccess).value)
    }

    @Test
    fun composableDestinationGetsItsTransitions() {
        val enter: AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition? = { fadeIn() }
        val exit: AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition? = { fadeOut() }
        val nav = NavHostController(app).apply { navigatorProvider.addNavigator(ComposeNavigator()) }
        // Registers "home" through the helper, given only enter and exit transitions.
        val graph = nav.createGraph(startDestination = "home") { addComposableDestination("home", enter, exit) {} }
        val node = graph.findNode("home") as ComposeNavigator.Destination
        // Reads each transition through the destination's internal getter, by reflection.
        val get = { n: String -> node.javaClass.getMethod("get${n}Transition\$navigation_compose_release").invoke(node) }
        // The pop-enter transition reuses enter, and pop-exit reuses exit.
        assertEquals(listOf(enter, enter, exit, exit), listOf("Enter", "PopEnter", "Exit", "PopExit").map(get))
    }

    @Test
    fun systemManagersNeedTheirPermissions() = with(AppUtils) {
        // Without the network-state and Wi-Fi-state permissions these helpers throw; once granted,
        // they return the system's own services, and the telephony manager needs no grant here.
        assertThrows(UnsupportedOperationException::class.java) { getConnectivityManager(app) }
        assertThrows(UnsupportedOperationException::class.java) { getWifiManager(app) }
        shadowOf(app).grantPermissions(ACCESS_NETWORK_STATE, ACCESS_WIFI_STATE)
        assertSame(app.getSystemService("connectivity"), getConnectivityManager(app))
        assertSame(app.getSystemService("wifi"), getWifiManager(app))
        assertSame(app.getSystemService("phone"), getTelephonyManager(app))
    }

    @Test
    fun debounceTextChangedEmitsSettledText() = runBlocking<Unit> {
        val edit = EditText(app).apply { setText("a") }
        val seen = mutableListOf<String>()
        val job = launch { edit.debounceTextChanged(50.milliseconds).toList(seen) }
        // Each edit waits for the value before it, however slowly the collector starts.
        withTimeout(5000) { while (seen.isEmpty()) delay(10) }
        // Two quick edits inside the debounce window emit only the last one, "abc".
        edit.setText("ab"); edit.setText("abc")
        withTimeout(5000) { while (seen.size < 2) delay(10) }
        // "x" is replaced by "abc" before the window ends, and text equal to the last emission is
        // not emitted again.
        edit.setText("x"); edit.setText("abc"); delay(150)
        job.cancel()
        assertEquals(listOf("a", "abc"), seen)
    }

    @Test
    fun imageHeadersReadThroughGlideParsers() = with(AppUtils) {
        val pool = LruArrayPool()
        val parsers = arrayListOf<ImageHeaderParser>(DefaultImageHeaderParser())
        // Wraps the bytes in a stream that reports no mark support, so the helpers are exercised
        // on such input.
        val noMark = { b: List<Int> -> object : FilterInputStream(ByteArrayInputStream(ByteArray(b.size) { b[it].toByte() })) { override fun markSupported() = false } }
        // A PNG signature and IHDR (RGBA); a JPEG whose Exif IFD holds orientation (0x0112) = 6.
        val png = listOf(0x89, 0x50, 0x4E, 0x47, 13, 10, 26, 10, 0, 0, 0, 13, 0x49, 0x48, 0x44, 0x52, 0, 0, 0, 1, 0, 0, 0, 1, 8, 6)
        val exif = listOf(0x45, 0x78, 0x69, 0x66, 0, 0, 0x4D, 0x4D, 0, 0x2A, 0, 0, 0, 8, 0, 1, 1, 0x12, 0, 3, 0, 0, 0, 1, 0, 6, 0, 0, 0, 0, 0, 0)
        val jpeg = listOf(0xFF, 0xD8, 0xFF, 0xE1, 0, exif.size + 2) + exif
        assertEquals(ImageType.PNG_A, getImageType(pool, noMark(png), parsers))
        assertEquals(6, getOrientation(pool, noMark(jpeg), parsers))
        // A null stream gives UNKNOWN and orientation -1.
        assertEquals(ImageType.UNKNOWN to -1, getImageType(pool, null, parsers) to getOrientation(pool, null, parsers))
    }

    @Test
    fun reflectionHelpersStopAfterAReportedCrash() = with(AppUtils) {
        val str = String::class.java
        // Finding a method succeeds, and the lookups of a missing class or method return null
        // without stopping the helpers, since invoking still works afterwards.
        val length = getMethodOrNull(str, "length")!!
        assertEquals(str, loadClassOrNull("java.lang.String"))
        assertNull(loadClassOrNull("no.such.Type"))
        assertNull(getDeclaredMethodOrNull(str, "nope"))
        assertEquals(3, invokeMethod(str, length, "abc"))
        assertNull(invokeMethod(str, length, 5)) // the failed cast is reported
        // After the reported failure, even a class that loaded before comes back null.
        assertNull(loadClassOrNull("java.lang.String"))
    }

    @Test
    fun logTypeAndChannelHelpers() = runBlocking<Unit> {
        // The tag logs only at WARN and above, so the verbose message is dropped.
        ShadowLog.setLoggable("InstallReferrerClient", Log.WARN)
        AppUtils.logVerbose("quiet"); AppUtils.logWarning("loud")
        assertEquals(listOf("loud"), ShadowLog.getLogsForTag("InstallReferrerClient").map { it.msg })
        // With a null first type and matching names, the given IntType comes back; StringType
        // against IntType with different names throws.
        assertSame(NavType.IntType, AppUtils.resolveType(TypedValue(), null, NavType.IntType, "integer", "integer"))
        assertThrows(XmlPullParserException::class.java) { AppUtils.resolveType(TypedValue(), NavType.StringType, NavType.IntType, "s", "i") }
        val channel = ByteChannel()
        AppUtils.writeFully(channel, byteArrayOf(1, 2, 3))
        // Cancelling after the write closes the channel for writing, while the bytes already
        // written stay readable.
        AppUtils.cancelChannel(channel)
        assertTrue(channel.isClosedForWrite)
        assertArrayEquals(byteArrayOf(1, 2, 3), channel.readRemaining().readBytes())
    }
}
