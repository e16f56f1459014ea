/*
 * Builds the ApiService client. A stored BASE_URL overrides the bundled resource, and because it
 * is read only when building, App's single lazy instance keeps the URL it started with.
 */
package app.taltavan.service

import android.content.Context
import app.taltavan.R
import app.taltavan.common.utils.sharedpref.SharedPref
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {
    /** The stored BASE_URL setting, else the base_url resource. */
    fun baseUrl(context: Context): String = SharedPref.getString(context, "BASE_URL") ?: context.getString(R.string.base_url)

    fun getLoginService(context: Context): ApiService =
        Retrofit.Builder()
            .baseUrl(baseUrl(context))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
}
