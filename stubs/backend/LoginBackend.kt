// Stand-in for the app's login backend (not available here): a small working HTTP server on loopback.
// It issues fast-login request ids and codes and pushes each code to the push token that asked for it,
// checks them once, finds or creates accounts, answers tokens, and refuses with {"reason": ...}.
// Run alone: see the README; tests start it in-process with port 0.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import java.util.UUID

class LoginBackend(port: Int = 0) {
    private class Account(val id: Long, val name: String)
    private class Refusal(val status: Int, reason: String) : Exception(reason)

    private val gson = Gson()
    private val random = SecureRandom()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val accounts = HashMap<String, Account>()
    private val banned = HashSet<Long>()
    private val codes = HashMap<String, String>()
    private val pendingPushes = HashMap<String, MutableList<Map<String, String>>>()

    /** Plays the push service: gets each code push before the request is answered. By default it keeps them for GET /push. */
    var pushService: (gcmId: String, data: Map<String, String>) -> Unit =
        { gcmId, data -> pendingPushes.getOrPut(gcmId) { ArrayList() }.add(data) }

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    @Synchronized
    fun ban(accountId: Long) {
        banned.add(accountId)
    }

    private fun handle(exchange: HttpExchange) {
        val query = exchange.requestURI.rawQuery.orEmpty().split("&").filter { it.isNotEmpty() }
            .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8") }
        val body = gson.fromJson(exchange.requestBody.reader().readText(), JsonObject::class.java) ?: JsonObject()
        val (status, answer) = try {
            200 to route("${exchange.requestMethod} ${exchange.requestURI.path}", query, body)
        } catch (refusal: Refusal) {
            refusal.status to mapOf("reason" to refusal.message)
        }
        val bytes = gson.toJson(answer).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    @Synchronized
    private fun route(call: String, query: Map<String, String>, body: JsonObject): Any = when (call) {
        "POST /login/code" -> {
            val gcmId = query["gcmId"].orEmpty().ifEmpty { throw Refusal(400, "No push token to send the code to") }
            val requestId = UUID.randomUUID().toString()
            val code = "%06d".format(random.nextInt(1_000_000))
            codes[requestId] = code
            pushService(gcmId, mapOf("requestId" to requestId, "gcmCode" to code))
            mapOf("requestId" to requestId)
        }
        "POST /v1/login/device" -> {
            val requestId = body.text("requestId")
            if (codes[requestId] == null || codes[requestId] != body.text("gcmCode")) throw Refusal(400, "Invalid login code")
            codes.remove(requestId)
            login("device:" + deviceId(body), "")
        }
        "POST /login/device" -> login("device:" + deviceId(body), "")
        "POST /login/google" -> {
            // The stand-in cannot check Google's signature; it reads the ID token's claims.
            val claims = runCatching {
                gson.fromJson(String(Base64.getUrlDecoder().decode(body.text("payload").split(".")[1])), JsonObject::class.java)
            }.getOrNull()
            val subject = claims?.text("sub").orEmpty().ifEmpty { throw Refusal(401, "Invalid Google ID token") }
            login("google:$subject", claims!!.text("name"))
        }
        "POST /login/truecaller" -> {
            if (body.text("payload").isEmpty() || body.text("signature").isEmpty()) throw Refusal(401, "Invalid Truecaller profile")
            login("truecaller:" + body.text("payload"), "")
        }
        "GET /push" -> pendingPushes.remove(query["gcmId"].orEmpty()).orEmpty()
        else -> throw Refusal(404, "No such call: $call")
    }

    private fun deviceId(body: JsonObject) = body.text("deviceId").ifEmpty { throw Refusal(400, "No device id") }

    private fun login(identity: String, name: String): Map<String, Any> {
        val existing = accounts[identity]
        val account = existing ?: Account(accounts.size + 1L, name).also { accounts[identity] = it }
        if (account.id in banned) throw Refusal(403, "This account is blocked")
        return mapOf(
            "id" to account.id,
            "authToken" to UUID.randomUUID().toString(),
            "streamer" to false,
            "isEmpty" to account.name.isEmpty(),
            "newUser" to (existing == null)
        )
    }

    private fun JsonObject.text(name: String): String = get(name)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
}

/** Serves on the given port (default 18089, the app's base_url) and prints each code push. */
fun main(args: Array<String>) {
    val backend = LoginBackend(args.firstOrNull()?.toInt() ?: 18089)
    val keep = backend.pushService
    backend.pushService = { gcmId, data -> println("push to $gcmId: $data"); keep(gcmId, data) }
    backend.start()
    println("login backend at ${backend.url}")
}
