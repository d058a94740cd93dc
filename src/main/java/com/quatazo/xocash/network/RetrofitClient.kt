/*
 * Builds the single ApiService the app shares, with HmacInterceptor added to every request and
 * Gson parsing the JSON. The getter caches the service together with the URL it was built for, and
 * rebuilds it when QUATAZO_SERVER changes.
 */
package com.quatazo.xocash.network

import android.os.Handler
import android.os.Looper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The game server's base URL, read on every use from the JVM system property "xocash.server"
 * (set by the tests and the start); the default is the server's name.
 */
val QUATAZO_SERVER: String
    get() = System.getProperty("xocash.server", "https://api.xocash.app/")

object RetrofitClient {

    // Read and written only inside the synchronized getter, together with service.
    private var builtForUrl: String? = null
    private var service: ApiService? = null

    /**
     * Built on first use, and built again only when QUATAZO_SERVER has changed since.
     */
    val apiService: ApiService
        // @Synchronized makes the check and the build one step, so two threads cannot build twice
        // for the same URL.
        @JvmName("apiServiceForServer") @Synchronized get() {
            val url = QUATAZO_SERVER
            // Reuses the cached service only when its URL matches; a changed property builds a
            // fresh client and service.
            service?.takeIf { builtForUrl == url }?.let { return it }
            val client = OkHttpClient.Builder()
                .addInterceptor(HmacInterceptor())
                .build()
            return Retrofit.Builder()
                .baseUrl(url)
                .client(client)
                // Callbacks on the main thread, as Retrofit does by itself on a device.
                .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService::class.java)
                .also { service = it; builtForUrl = url }
        }

    // Returns the same object as apiService, for callers that use the getter name.
    fun getApiService(): ApiService = apiService
}
