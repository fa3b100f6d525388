package clem.app.mymvvm.model.api

import clem.app.mymvvm.App
import clem.app.mymvvm.R
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Retrofit client of the app's HTTP API; the base URL is the string resource api_base_url.
 */
object WanRetrofitClient {

    val service: WanService by lazy {
        Retrofit.Builder()
            .baseUrl(App.CONTEXT.getString(R.string.api_base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(WanService::class.java)
    }
}
