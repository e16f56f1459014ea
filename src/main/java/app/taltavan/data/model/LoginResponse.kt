/*
 * Body that every ApiService login endpoint answers with, parsed by Gson.
 */
package app.taltavan.data.model

data class LoginResponse(
    val id: Long,
    val authToken: String,
    val streamer: Boolean,
    val isEmpty: Boolean,
    val newUser: Boolean
)
