/*
 * Reading the error body consumes it, so parseError is called once per response. An absent or
 * empty body gives null and a malformed one throws; both fall back to the HTTP status message.
 */
package app.taltavan.data.model

import com.google.gson.Gson
import retrofit2.Response

/** The reason of a refused call, read from its JSON error body ({"reason": ...}). */
class ErrorHandler(val reason: String?) {
    companion object {
        fun parseError(response: Response<*>): ErrorHandler =
            runCatching { Gson().fromJson(response.errorBody()?.string(), ErrorHandler::class.java) }.getOrNull()
                ?: ErrorHandler(response.message())
    }
}
