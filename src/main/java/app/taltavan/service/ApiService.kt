/*
 * Declares the login endpoints for Retrofit, which RetrofitInstance turns into an implementation
 * with Gson bodies. Each method only returns an unstarted Call; nothing is sent until execute or
 * enqueue runs on it.
 */
package app.taltavan.service

import app.taltavan.data.model.LoginDeviceIdModel
import app.taltavan.data.model.LoginModel
import app.taltavan.data.model.LoginResponse
import app.taltavan.data.model.OtpModelV1
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

/** The login backend. */
interface ApiService {
    @POST("login/google")
    fun validateWithGoogle(@Body loginModel: LoginModel): Call<LoginResponse>

    @POST("login/device")
    fun validateWithDeviceId(@Body loginDeviceIdModel: LoginDeviceIdModel): Call<LoginResponse>

    /**
     * Same body and answer as validateWithDeviceId, on the v1 path.
     */
    @POST("v1/login/device")
    fun validateWithDeviceIdv1(@Body loginDeviceIdModel: LoginDeviceIdModel): Call<LoginResponse>

    @POST("login/truecaller")
    fun validateWithTrueCaller(@Body loginModel: LoginModel): Call<LoginResponse>

    /** Asks for a fast-login code; the backend pushes it to [gcmId]. */
    @POST("login/code")
    fun sendGcmCode(@Query("gcmId") gcmId: String): Call<OtpModelV1>
}
