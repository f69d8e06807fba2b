/*
 * Singleton that sends HTTP requests through one shared OkHttpClient and supplies a Gson set up
 * for the app's model types. Each request method builds a Request and enqueues it, so it returns
 * at once and the result reaches the caller's Callback on an OkHttp worker thread. gson() builds a
 * fresh Gson with custom adapters on every call.
 */
package nl.valneno.galvaro.http

import com.google.gson.Gson
import com.google.gson.GsonBuilder

import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

import nl.valneno.galvaro.blocks.GalvaroBlock
import nl.valneno.galvaro.models.ProductSelector
import nl.valneno.galvaro.models.ProjectSelector
import nl.valneno.galvaro.models.SystemSelector

object GalvaroClient {
    private val client = OkHttpClient().newBuilder()
            .build()

    fun get(absoluteUrl: String, responseHandler: Callback) {
        val request = Request.Builder().url(absoluteUrl).build()
        client.newCall(request).enqueue(responseHandler)
    }

    fun get(absoluteUrl: String, parameters: Map<String, String>,
            responseHandler: Callback) {
        val httpUrl = absoluteUrl.toHttpUrlOrNull()
        // If the URL cannot be parsed, the method returns without sending anything, and the
        // callback is never invoked.
        if (httpUrl == null)
            return

        val urlBuilder = httpUrl.newBuilder()

        for (key in parameters.keys)
            // The builder encodes each key and value, so callers pass raw strings.
            urlBuilder.addQueryParameter(key, parameters[key])

        val url = urlBuilder.build();

        val request = Request.Builder().url(url).build()
        client.newCall(request).enqueue(responseHandler)
    }

    fun post(url: String, parameters: Map<String, String>, responseHandler: Callback) {
        val formBodyBuilder = FormBody.Builder()
        for (key in parameters.keys)
            // Each key comes from the map's own key set, so the lookup finds its entry; the body
            // is sent form-urlencoded.
            formBodyBuilder.add(key, parameters[key]!!)
        val formBody = formBodyBuilder.build()

        // Unlike the parameterised get, an unparseable url string makes Request.Builder throw
        // IllegalArgumentException here.
        val request = Request.Builder().url(url).post(formBody).build()
        client.newCall(request).enqueue(responseHandler)
    }

    fun gson(): Gson
    {
        return GsonBuilder()
                .registerTypeAdapter(ProductSelector::class.java, ProductSelectorAdapter())
                .registerTypeAdapter(ProjectSelector::class.java, ProjectSelectorAdapter())
                .registerTypeAdapter(SystemSelector::class.java, SystemSelectorAdapter())
                .registerTypeAdapter(GalvaroBlock::class.java, GalvaroBlockAdapter())
                .create()
    }
}
