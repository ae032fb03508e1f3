/*
 * Static helpers used across the app, gathered in the companion of an abstract class whose
 * subclasses handle Event values and describe themselves. The colour code unpacks ARGB ints,
 * blends the colour channels in linear light and packs the result back. Analytics helpers use
 * getParameterType to route each key to a Bundle, to OperationalParameters or to both. The
 * reflection wrappers check CrashShield first and report unexpected throwables to it. The image
 * probes rewind one marked stream between parsers. Also included are range clamping, a two-pass
 * task runner, navigation and text-flow builders, system-service lookups and small logging and
 * locale helpers.
 */
package app.util

import analytics.OperationalParameters
import analytics.ParameterCategory
import analytics.ParameterKind

import app.preferences.AppPreferences
import app.preferences.LocaleSelector

import android.content.Context
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import android.telephony.TelephonyManager
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.util.Patterns
import android.util.TypedValue
import android.widget.EditText

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.runtime.Composable
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.ComposeNavigatorDestinationBuilder
import androidx.navigation.get

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream

import com.bumptech.glide.load.ImageHeaderParser.ImageType

import com.ixravel.R

import events.Event

import com.bumptech.glide.load.ImageHeaderParser

import instrument.CrashShield

import io.ktor.utils.io.ByteWriteChannel

import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.math.RoundingMode
import java.util.concurrent.Future

import kotlin.time.Duration

import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart

import org.json.JSONObject

import org.xmlpull.v1.XmlPullParserException

import permission.PermissionUtils

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool

import prefs.BoolPrefsWriter

import tasks.TaskCallable
import tasks.TaskExecutors
import tasks.TaskFailure
import tasks.TaskResult
import tasks.TaskSuccess

abstract class AppUtils {
    abstract fun handle(event: Event)

    abstract fun describe(): String

    companion object {
        /**
         * Mixes two ARGB colours by ratio, working on the colour channels in linear light rather
         * than on the raw sRGB bytes. For example, a channel byte of 128 (0.502) becomes about
         * 0.216 in linear space before blending and is converted back afterwards, so midpoints
         * come out brighter than a plain byte average.
         */
        @JvmStatic
        fun blendColor(from: Int, ratio: Float, to: Int): Int {
            // Equal colours are returned as they are, skipping the conversion round trip.
            return if (from == to) from else {
                // Alpha is only scaled to 0..1 and gets no gamma step, because it is not
                // sRGB-encoded.
                val fromAlpha = (from shr 24 and 255).toFloat() / 255.0f
                val fromR = srgbToLinear((from shr 16 and 255).toFloat() / 255.0f)
                val fromG = srgbToLinear((from shr 8 and 255).toFloat() / 255.0f)
                val fromB = srgbToLinear((from and 255).toFloat() / 255.0f)
                val toAlpha = (to shr 24 and 255).toFloat() / 255.0f
                val toR = srgbToLinear((to shr 16 and 255).toFloat() / 255.0f)
                val toG = srgbToLinear((to shr 8 and 255).toFloat() / 255.0f)
                val toB = srgbToLinear((to and 255).toFloat() / 255.0f)
                // Each channel is passed to BoolPrefsWriter.lerp with the target value first, then
                // the source value, the ratio and the source again; the colour results are still
                // in linear space here.
                val alpha = BoolPrefsWriter.lerp(toAlpha, fromAlpha, ratio, fromAlpha)
                val r = BoolPrefsWriter.lerp(toR, fromR, ratio, fromR)
                val g = BoolPrefsWriter.lerp(toG, fromG, ratio, fromG)
                val b = BoolPrefsWriter.lerp(toB, fromB, ratio, fromB)
                // Each 0..1 result is rounded to 0..255 and shifted into its byte of the packed
                // int; the colour channels are first sent back through linearToSrgb.
                val alphaChannel = Math.round(alpha * 255.0f) shl 24
                val redChannel = Math.round(linearToSrgb(r) * 255.0f) shl 16
                val greenChannel = Math.round(linearToSrgb(g) * 255.0f) shl 8
                val blueChannel = Math.round(linearToSrgb(b) * 255.0f)
                alphaChannel or redChannel or greenChannel or blueChannel
            }
        }

        /**
         * Inverse of srgbToLinear, using the sRGB transfer curve: a straight segment times 12.92
         * near black, else 1.055·v^(1/2.4) − 0.055. For example, 0.214 maps back to about 0.5.
         */
        @JvmStatic
        fun linearToSrgb(value: Float): Float {
            return if (value <= 0.0031308f) value * 12.92f else (Math.pow(value.toDouble(), 0.4166666567325592) * 1.0549999475479126 - 0.054999999701976776).toFloat()
        }

        /**
         * A null cause closes the channel normally instead of failing it with an exception.
         */
        @JvmStatic
        fun cancelChannel(channel: ByteWriteChannel) {
            channel.close(null)
        }

        /**
         * Ranges that are not floating-point use the standard coerceIn. Floating ranges throw when
         * empty and compare through the range's own lessThanOrEquals. A value is replaced only
         * when it is strictly outside the range, so a NaN Double, which compares false both ways,
         * is returned unchanged.
         */
        @JvmStatic
        fun <T : Comparable<T>> coerceInClosedRange(value: T, range: ClosedRange<T>): T {
            if (range !is ClosedFloatingPointRange<T>) return value.coerceIn(range)
            if (range.isEmpty()) {
                throw IllegalArgumentException(
                    "Cannot coerce value to an empty range: $range."
                )
            }
            val start = range.start
            // The start is returned only when value ≤ start holds and start ≤ value does not, that
            // is, when the value is strictly below the start.
            if (range.lessThanOrEquals(value, start) && !range.lessThanOrEquals(start, value)) {
                return start
            }
            val end = range.endInclusive
            return if (range.lessThanOrEquals(end, value) && !range.lessThanOrEquals(value, end)) end else value
        }

        @JvmStatic
        fun coerceInDouble(value: Double, minimum: Double, maximum: Double): Double {
            // require throws IllegalArgumentException when the bounds are reversed. A NaN value
            // fails both comparisons and is returned as NaN.
            require(minimum <= maximum) {
                "Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum."
            }
            // For example, coerceInDouble(1.5, 0.0, 1.0) returns 1.0 and coerceInDouble(-2.0, 0.0,
            // 1.0) returns 0.0.
            return if (value < minimum) minimum else if (value > maximum) maximum else value
        }

        @JvmStatic
        fun coerceInFloat(value: Float, minimum: Float, maximum: Float): Float {
            // Same rules as coerceInDouble, for Float; equal bounds are allowed and return that
            // single bound.
            require(minimum <= maximum) {
                "Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum."
            }
            return if (value < minimum) minimum else if (value > maximum) maximum else value
        }

        @JvmStatic
        fun coerceInInt(value: Int, minimum: Int, maximum: Int): Int {
            // For example, coerceInInt(15, 0, 10) gives 10 and coerceInInt(5, 10, 0) throws,
            // because the minimum is above the maximum.
            require(minimum <= maximum) {
                "Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum."
            }
            return if (value < minimum) minimum else if (value > maximum) maximum else value
        }

        @JvmStatic
        fun coerceInLong(value: Long, minimum: Long, maximum: Long): Long {
            // Same clamp for Long; the bounds check runs before the value is looked at, even when
            // the value is already inside.
            require(minimum <= maximum) {
                "Cannot coerce value to an empty range: maximum $maximum is less than minimum $minimum."
            }
            return if (value < minimum) minimum else if (value > maximum) maximum else value
        }

        /**
         * Decodes an sRGB component in 0..1 to linear light. For example, 0.04 takes the straight
         * segment (0.04 / 12.92 ≈ 0.0031), and 0.5 takes the power curve (((0.555) / 1.055)^2.4 ≈
         * 0.214).
         */
        @JvmStatic
        fun srgbToLinear(value: Float): Float {
            return if (value <= 0.04045f) value / 12.92f else Math.pow(((value + 0.055f) / 1.055f).toDouble(), 2.4000000953674316).toFloat()
        }

        /**
         * Both containers must already exist. The kind from getParameterType decides whether the
         * value goes to operationalData, to customData as a CharSequence, or to both.
         */
        @JvmStatic
        fun putParameter(typeOfParameter: ParameterCategory, key: String, value: String, customData: Bundle, operationalData: OperationalParameters) {
            when (getParameterType(typeOfParameter, key)) {
                ParameterKind.OperationalData -> {
                    operationalData.addParameter(typeOfParameter, key, value)
                }
                ParameterKind.CustomData -> {
                    customData.putCharSequence(key, value)
                }
                ParameterKind.CustomAndOperationalData -> {
                    operationalData.addParameter(typeOfParameter, key, value)
                    customData.putCharSequence(key, value)
                }
            }
        }

        // Same as putParameter, but creates the containers on demand and returns them.
        @JvmStatic
        fun addParameter(
            typeOfParameter: ParameterCategory,
            key: String,
            value: String?,
            customData: Bundle?,
            operationalData: OperationalParameters?
        ): Pair<Bundle?, OperationalParameters?> {
            // Local copies let a null container be replaced, so callers must use the returned pair
            // to see a newly created one. A container that the key's kind does not need is passed
            // back unchanged, even when it is null; for example, a CustomData key with null
            // operationalData returns (new Bundle, null).
            var bundle = customData
            var parameters = operationalData
            when (getParameterType(typeOfParameter, key)) {
                ParameterKind.CustomData -> {
                    if (bundle == null) {
                        bundle = Bundle()
                    }
                    bundle.putCharSequence(key, value)
                }
                ParameterKind.OperationalData -> {
                    if (parameters == null) {
                        parameters = OperationalParameters()
                    }
                    parameters.addParameter(typeOfParameter, key, value)
                }
                ParameterKind.CustomAndOperationalData -> {
                    if (parameters == null) {
                        parameters = OperationalParameters()
                    }
                    if (bundle == null) {
                        bundle = Bundle()
                    }
                    parameters.addParameter(typeOfParameter, key, value)
                    bundle.putCharSequence(key, value)
                }
            }
            return Pair(bundle, parameters)
        }

        // Submits every task first, then waits for each result in order.
        @JvmStatic
        fun runAllCatching(vararg tasks: () -> Any?): ArrayList<TaskResult> {
            // The first pass submits every task and wraps its Future in TaskSuccess, so all tasks
            // can run at once before any result is awaited. The result list matches the tasks in
            // count and order.
            val futures = ArrayList<TaskResult>(tasks.size)
            for (task in tasks) {
                val submitted: TaskResult = try {
                    // A null Future from submit trips !! and, like a rejected submission, is
                    // stored as TaskFailure for that slot.
                    val future = TaskExecutors.executor.submit(TaskCallable(task, 0))!!
                    TaskSuccess(future)
                } catch (e: Throwable) {
                    TaskFailure(e)
                }
                futures.add(submitted)
            }
            val results = ArrayList<TaskResult>(futures.size)
            for (result in futures) {
                // The second pass blocks on each Future in turn. An exception inside a task
                // reaches get as an ExecutionException and is stored as TaskFailure, so one
                // failing task does not stop the others from being collected.
                val resolved: TaskResult = if (result is TaskSuccess) {
                    val future = result.value as Future<*>
                    try {
                        TaskSuccess(future.get())
                    } catch (e: Throwable) {
                        TaskFailure(e)
                    }
                } else if (result is TaskFailure) {
                    result
                } else {
                    // TaskResult is expected to be either TaskSuccess or TaskFailure; any other
                    // subtype throws.
                    throw NoWhenBranchMatchedException()
                }
                results.add(resolved)
            }
            return results
        }

        @JvmStatic
        fun NavGraphBuilder.addComposableDestination(
            route: String,
            enterTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> EnterTransition?)? = null,
            exitTransition: (AnimatedContentTransitionScope<NavBackStackEntry>.() -> ExitTransition?)? = null,
            content: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit
        ) {
            // Builds a composable destination from the graph provider's ComposeNavigator and the
            // given route and content.
            val builder = ComposeNavigatorDestinationBuilder(
                provider[ComposeNavigator::class],
                route,
                content
            )
            for (argument in emptyList<NamedNavArgument>()) {
                builder.argument(argument.name, argument.argument)
            }
            for (navDeepLink in emptyList<NavDeepLink>()) {
                builder.deepLink(navDeepLink)
            }
            builder.enterTransition = enterTransition
            builder.exitTransition = exitTransition
            // The pop transitions reuse the forward lambdas, so going back animates the same way
            // as going forward; null leaves the transition to the surrounding NavHost.
            builder.popEnterTransition = enterTransition
            builder.popExitTransition = exitTransition
            // destination must run after all builder fields are set, because it builds the
            // destination and adds it to the graph.
            destination(builder)
        }

        @JvmStatic
        fun checkToIndex(toIndex: Int, size: Int) {
            if (toIndex > size) {
                throw IndexOutOfBoundsException("toIndex ($toIndex) is greater than size ($size).")
            }
        }

        @JvmStatic
        fun getConnectivityManager(context: Context): ConnectivityManager {
            // Both a missing permission and a null service end as UnsupportedOperationException,
            // so callers handle a single exception type.
            if (PermissionUtils.hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                val systemService = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
                return systemService ?: throw UnsupportedOperationException(
                    "Unable to get ConnectivityManager"
                )
            } else {
                throw UnsupportedOperationException("Missing permission ACCESS_NETWORK_STATE")
            }
        }

        @OptIn(FlowPreview::class)
        @JvmStatic
        fun EditText.debounceTextChanged(timeout: Duration): Flow<String> {
            // The lambda reads the EditText's text when the flow starts collecting, not when
            // debounceTextChanged is called.
            val currentText = { text }
            // The watcher is attached only while the flow is collected, and awaitClose detaches it
            // when the collector cancels.
            return callbackFlow<CharSequence?> {
                val watcher = object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        // trySend does not suspend inside the UI callback; conflate below keeps
                        // only the newest text when the collector is slow.
                        trySend(s)
                    }

                    override fun afterTextChanged(s: Editable?) = Unit
                }
                addTextChangedListener(watcher)
                awaitClose { removeTextChangedListener(watcher) }
            }
                .conflate()
                .onStart { emit(currentText()) }
                .filterNotNull()
                .map { it.toString() }
                .debounce(timeout)
                .distinctUntilChanged()
        }

        @JvmStatic
        @Throws(IOException::class)
        fun getImageType(byteBufferPool: ArrayPool, inputStream: InputStream?, parsers: ArrayList<ImageHeaderParser>): ImageType {
            // With no stream, the result is UNKNOWN and no parser is run.
            if (inputStream == null) {
                return ImageType.UNKNOWN
            }
            var stream: InputStream = inputStream
            // A stream that cannot mark is wrapped in a RecyclableBufferedInputStream whose
            // buffers come from the pool, so it can be rewound.
            if (!stream.markSupported()) {
                stream = RecyclableBufferedInputStream(stream, byteBufferPool)
            }
            // Every parser reads from this mark, and reset in the finally block rewinds the stream
            // even when a parser throws. Parsers work in list order and the first one that gives a
            // non-UNKNOWN type wins.
            stream.mark(5242880)
            val count = parsers.size
            for (index in 0 until count) {
                val parser = parsers[index]
                val imageType = try {
                    parser.getType(stream)
                } finally {
                    stream.reset()
                }
                if (imageType != ImageType.UNKNOWN) {
                    return imageType
                }
            }
            return ImageType.UNKNOWN
        }

        @JvmStatic
        @Throws(IOException::class)
        fun getOrientation(byteArrayPool: ArrayPool, inputStream: InputStream?, parsers: ArrayList<ImageHeaderParser>): Int {
            // Uses the same mark-and-reset loop as getImageType. Here -1 means "no orientation": a
            // null stream or no parser finding one returns -1, and the first value other than -1
            // wins.
            if (inputStream != null) {
                var stream: InputStream = inputStream
                if (!stream.markSupported()) {
                    stream = RecyclableBufferedInputStream(stream, byteArrayPool)
                }
                stream.mark(5242880)
                val count = parsers.size
                for (index in 0 until count) {
                    val parser = parsers[index]
                    val orientation = try {
                        parser.getOrientation(stream, byteArrayPool)
                    } finally {
                        stream.reset()
                    }
                    if (orientation != -1) {
                        return orientation
                    }
                }
            }
            return -1
        }

        @JvmStatic
        fun getParameterType(typeOfParameter: ParameterCategory, parameter: String): ParameterKind {
            // parameterGroups maps a category to a pair of key sets: the first holds keys that are
            // only operational, the second holds keys that belong in both containers.
            val operationalData: Set<String>? = OperationalParameters.parameterGroups[typeOfParameter]?.first
            val allData: Set<String>? = OperationalParameters.parameterGroups[typeOfParameter]?.second
            // The first set is checked first, so a key in both sets counts as OperationalData. A
            // key in neither set, or in a category with no entry, falls back to CustomData.
            return if (operationalData?.contains(parameter) == true) ParameterKind.OperationalData else if (allData?.contains(parameter) == true) ParameterKind.CustomAndOperationalData else ParameterKind.CustomData
        }

        @JvmStatic
        fun getParameterValue(typeOfParameter: ParameterCategory, key: String, customData: Bundle?, operationalData: OperationalParameters?): Any? {
            // Both containers are read, and the operational value wins when present. The Bundle
            // value is used only when the operational one is null, and null is returned when both
            // are absent.
            val operationalValue: Any? = operationalData?.parameters?.get(typeOfParameter)?.get(key)
            val customValue = customData?.getCharSequence(key)
            return operationalValue ?: customValue
        }

        @JvmStatic
        fun getTelephonyManager(context: Context): TelephonyManager {
            // Unlike the connectivity and Wi‑Fi lookups, no permission is checked here; only a
            // null service throws.
            val systemService = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            return systemService ?: throw UnsupportedOperationException("Cannot retrieve TelephonyManager")
        }

        @JvmStatic
        fun getWifiManager(context: Context): WifiManager {
            if (PermissionUtils.hasPermission(context, "android.permission.ACCESS_WIFI_STATE")) {
                // The service is fetched from the application context, so the returned manager
                // does not hold on to an Activity.
                val systemService = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager?
                return systemService ?: throw UnsupportedOperationException("Unable to get WifiManager")
            } else {
                throw UnsupportedOperationException("Missing permission ACCESS_WIFI_STATE")
            }
        }

        @JvmStatic
        fun isParenthesizedMatch(current: String, wildcard: String?): Boolean {
            if (current == wildcard) {
                return true
            } else if (current.length == 0) {
                return false
            } else {
                var parenthesesLevel = 0
                for (stringIndex in 0..<current.length) {
                    val charValue = current[stringIndex]
                    // A non-empty candidate has to start with '(' to be a bracketed group.
                    if (stringIndex == 0 && charValue != '(') {
                        return false
                    }
                    if (charValue == '(') {
                        ++parenthesesLevel
                    } else if (charValue == ')' && --parenthesesLevel == 0 && stringIndex != current.length - 1) {
                        return false
                    }
                }
                // An unbalanced string such as "(a" ends at a non-zero depth and is rejected.
                // Otherwise the last character is the closing bracket, and the outer pair is
                // stripped.
                return if (parenthesesLevel == 0) {
                    current.substring(1, current.length - 1).trim() == wildcard
                } else {
                    false
                }
            }
        }

        @JvmStatic
        fun invokeMethod(clazz: Class<*>, method: Method, receiver: Any?, vararg args: Any?): Any? {
            // When CrashShield has AppUtils disabled, the call is skipped and null is returned.
            if (CrashShield.isDisabled(AppUtils::class.java)) {
                return null
            }
            return try {
                // A non-null receiver is cast to clazz, and a mismatch is reported through the
                // outer catch. A null receiver is passed as it is, for static methods.
                val target = if (receiver != null) clazz.cast(receiver) else receiver
                try {
                    method.invoke(target, *args)
                } catch (e: IllegalAccessException) {
                    null
                } catch (e: InvocationTargetException) {
                    null
                }
            } catch (e: Throwable) {
                CrashShield.report(e, AppUtils::class.java)
                null
            }
        }

        @JvmStatic
        fun loadClassOrNull(className: String): Class<*>? {
            if (CrashShield.isDisabled(AppUtils::class.java)) {
                return null
            } else {
                return try {
                    // Class.forName also initialises the class it loads. A missing class returns
                    // null quietly, and other failures are reported to CrashShield.
                    Class.forName(className)
                } catch (e: ClassNotFoundException) {
                    null
                } catch (e: Throwable) {
                    CrashShield.report(e, AppUtils::class.java)
                    null
                }
            }
        }

        @JvmStatic
        fun getDeclaredMethodOrNull(clazz: Class<*>, methodName: String, vararg args: Class<*>?): Method? {
            if (CrashShield.isDisabled(AppUtils::class.java)) {
                return null
            }
            return try {
                try {
                    // getDeclaredMethod finds a method of any visibility, but only one declared on
                    // clazz itself and not an inherited one.
                    clazz.getDeclaredMethod(methodName, *args)
                } catch (e: NoSuchMethodException) {
                    null
                }
            } catch (e: Throwable) {
                CrashShield.report(e, AppUtils::class.java)
                null
            }
        }

        @JvmStatic
        fun getMethodOrNull(clazz: Class<*>, methodName: String, vararg args: Class<*>?): Method? {
            if (CrashShield.isDisabled(AppUtils::class.java)) {
                return null
            }
            return try {
                // getMethod finds only public methods, including inherited ones. A missing method
                // gives null without a report.
                clazz.getMethod(methodName, *args)
            } catch (e: NoSuchMethodException) {
                null
            } catch (e: Throwable) {
                CrashShield.report(e, AppUtils::class.java)
                null
            }
        }

        // Base-2 logarithm of a power of two; any other positive value throws.
        @JvmStatic
        fun log2(x: Int): Int {
            // With the mode fixed at UNNECESSARY, the power-of-two check runs and the answer comes
            // from the final return. For example, x = 8 has 28 leading zeros, so 31 − 28 = 3,
            // while x = 12 throws ArithmeticException.
            val roundingMode = RoundingMode.UNNECESSARY
            require(x > 0) {
                "x ($x) must be > 0"
            }
            when (roundingMode) {
                RoundingMode.UNNECESSARY -> {
                    // x and (x − 1) clears the lowest set bit, so the result is zero only when x
                    // has exactly one bit set.
                    if (!(x > 0 && (x and (x - 1)) == 0)) {
                        throw ArithmeticException("mode was UNNECESSARY, but rounding was necessary")
                    }
                }
                RoundingMode.DOWN, RoundingMode.FLOOR -> {
                }
                RoundingMode.UP, RoundingMode.CEILING -> {
                    return 32 - Integer.numberOfLeadingZeros(x - 1)
                }
                RoundingMode.HALF_DOWN, RoundingMode.HALF_UP, RoundingMode.HALF_EVEN -> {
                    val leadingZeros = Integer.numberOfLeadingZeros(x)
                    val comparison = (-1257966797 ushr leadingZeros) - x
                    return 31 - leadingZeros + (comparison ushr 31)
                }
                else -> throw AssertionError()
            }
            return 31 - Integer.numberOfLeadingZeros(x)
        }

        /**
         * On Android a tag's default level is INFO, so these verbose lines show only after the
         * tag's level is lowered, for example with setprop log.tag.InstallReferrerClient VERBOSE.
         */
        @JvmStatic
        fun logVerbose(message: String): Unit {
            // Messages are written only when that level is enabled for the tag.
            if (Log.isLoggable("InstallReferrerClient", Log.VERBOSE)) {
                Log.v("InstallReferrerClient", message)
            }
        }

        @JvmStatic
        fun logWarning(message: String): Unit {
            // WARN is above the default INFO level, so warnings pass unless the tag's level has
            // been raised above WARN.
            if (Log.isLoggable("InstallReferrerClient", Log.WARN)) {
                Log.w("InstallReferrerClient", message)
            }
        }

        @JvmStatic
        @Throws(XmlPullParserException::class)
        fun resolveType(value: TypedValue, argType: NavType<*>?, foundType: NavType<*>, typeName: String, foundName: String): NavType<*> {
            // A type already chosen for the argument must be the same instance as the newly found
            // one. A mismatch throws with the raw TypedValue data in the message, and with no
            // prior type the found one is used.
            if (argType != null && argType !== foundType) {
                throw XmlPullParserException("Type is $typeName but found $foundName: ${value.data}")
            }
            return argType ?: foundType
        }

        @JvmStatic
        fun rangeUntil(start: Int, end: Int): IntRange {
            // An end at Int.MIN_VALUE returns EMPTY, because end − 1 would wrap around to
            // Int.MAX_VALUE. For example, rangeUntil(0, 3) is 0..2.
            return if (end <= Int.MIN_VALUE) IntRange.EMPTY else IntRange(start, end - 1)
        }

        @JvmStatic
        fun reversed(range: IntRange): IntProgression {
            // Swaps the ends and negates the step. For example, 1..4 becomes 4, 3, 2, 1.
            return IntProgression.fromClosedRange(range.last, range.first, -range.step)
        }

        @JvmStatic
        fun step(range: IntRange, step: Int): IntProgression {
            if (step <= 0) {
                throw IllegalArgumentException("Step must be positive, was: $step.")
            }
            // The new step keeps the sign of the range's direction, and fromClosedRange trims the
            // last element to one that is actually reached. For example, step(0..10, 3) gives 0,
            // 3, 6, 9.
            return IntProgression.fromClosedRange(range.first, range.last, if (range.step <= 0) -step else step)
        }

        // Returns the value 1..6 whose zero-based index matches, or 1 when none does.
        @JvmStatic
        fun valueForIndex(index: Int): Int {
            // For example, index 2 gives 3, and index 7 or −1 finds no match and gives 1.
            val values = intArrayOf(1, 2, 3, 4, 5, 6)
            for (value in values) {
                if (value == 0) {
                    throw NullPointerException()
                }
                if (value - 1 == index) {
                    return value
                }
            }
            return 1
        }

        /** The JSON object in an asset file, or null when the app ships no such file. */
        @JvmStatic
        fun loadJsonFromAssets(context: Context, fileName: String): JSONObject? = try {
            // The reader is closed by use. A missing or unreadable file gives null, but text that
            // is not valid JSON makes JSONObject throw JSONException, which is not caught here.
            JSONObject(context.assets.open(fileName).bufferedReader().use { it.readText() })
        } catch (e: IOException) {
            null
        }

        /** The code of the country chosen in AppPreferences, "" before a choice. */
        @JvmStatic
        fun getCountryCode(): String = AppPreferences.getInstance().country?.code ?: ""

        /**
         * Returns the same value as getCountryCode, including "" when no country is set.
         */
        @JvmStatic
        fun currentRegion() = getCountryCode()

        @JvmStatic
        fun logError(msg: String) {
            // Logs under the tag "AppUtils" with no level check, unlike the install-referrer log
            // helpers.
            Log.e("AppUtils", msg)
        }

        @JvmStatic
        fun enterAnimation() = R.anim.enter

        @JvmStatic
        fun exitAnimation() = R.anim.exit

        /**
         * matches() requires the whole string to be an address, so text with an address plus extra
         * words returns false.
         */
        @JvmStatic
        fun isEmail(s: String) = Patterns.EMAIL_ADDRESS.matcher(s).matches()

        /** Digits as the app language writes them: Arabic-Indic in Arabic, Latin otherwise. */
        @JvmStatic
        fun formatNumber(s: String): String =
            if (LocaleSelector.isEnglish() || LocaleSelector.isFrench()) s else s.map { if (it in '0'..'9') '\u0660' + (it - '0') else it }.joinToString("")

        /** Phone numbers always take Latin digits, whatever keyboard typed them. */
        @JvmStatic
        fun formatPhoneNumber(s: String): String = s.map { if (it in '\u0660'..'\u0669') '0' + (it - '\u0660') else it }.joinToString("")

        @JvmStatic
        fun getServerClientId(context: Context): String = context.getString(R.string.server_client_id)

        @JvmStatic
        fun getBrandKey(): String = AppPreferences.getInstance().conceptKey ?: ""

        @JvmStatic
        suspend fun writeFully(channel: ByteWriteChannel, bytes: ByteArray) {
            // Suspends until the whole array, from offset 0, has been written to the channel.
            channel.writeFully(bytes, 0, bytes.size)
        }
    }
}
