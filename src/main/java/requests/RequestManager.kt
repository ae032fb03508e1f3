package requests

import android.os.Handler
import android.os.Looper
import api.ApiService
import com.google.gson.JsonParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The app's backend client; answers reach their callbacks on the main thread. */
class RequestManager private constructor(private val url: String) {
    val api: ApiService = Retrofit.Builder().baseUrl(url)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
        .build().create(ApiService::class.java)

    fun <T> enqueue(call: Call<T>, callback: Callback<T>) = call.enqueue(callback)

    companion object {
        /** Set from the string resource api_base_url when the app starts; tests point it at the stand-in. */
        lateinit var baseUrl: String
        private var instance: RequestManager? = null

        @JvmStatic
        fun getInstance() = instance?.takeIf { it.url == baseUrl } ?: RequestManager(baseUrl).also { instance = it }

        /** The server's {"error": ...} message of a refused call. */
        fun errorOf(response: Response<*>): String =
            runCatching { JsonParser.parseString(response.errorBody()!!.string()).asJsonObject["error"].asString }
                .getOrDefault(response.message())
    }
}
