package app.taltavan.service

import android.content.Context
import app.taltavan.R
import app.taltavan.common.utils.sharedpref.SharedPref
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitInstance {
    /** The backend at the stored BASE_URL setting, else at the base_url resource. */
    fun getLoginService(context: Context): ApiService =
        Retrofit.Builder()
            .baseUrl(SharedPref.getString(context, "BASE_URL") ?: context.getString(R.string.base_url))
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
}
