/*
 * Drives one scripted run of the app from system properties. Setup writes the device id, settings
 * and country rows through Host before the activity is built, so its first onCreate reads them.
 * Each action is followed by playHost, which advances time, answers a sign-in request and forwards
 * backend pushes. The closing dump reads views, toasts and started intents from Robolectric's
 * shadows and draws the window to a file.
 */
package app.taltavan

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import app.taltavan.service.FirebaseNotificationService
import app.taltavan.service.RetrofitInstance
import com.google.gson.JsonParser
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

/**
 * The start, not a test (surefire's default includes don't match "Start"). Android's part under Robolectric: stores
 * the given settings and countries as the rest of the app would, opens the activity (default: the manifest's
 * launcher), does the given taps and typing, plays the push service and the Google sign-in app meanwhile, then
 * prints the visible views, the last toast and the screens opened, and saves target/start.png. See README.md.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    /**
     * An unset property becomes empty, so every option below tests for emptiness instead of null.
     */
    private fun option(name: String) = System.getProperty(name).orEmpty().trim()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication() as App
        // Without a device option a fixed id is set, so Helper.getDeviceId returns that id rather
        // than empty.
        Host.setDeviceId(app, option("device").ifEmpty { "try-device" })
        // Keeps only whitespace-separated words holding an equals sign and splits each at the
        // first one; for example "A=1 junk B=x=y" gives A to 1 and B to x=y.
        Host.store(app, option("settings").split(Regex("\\s+")).filter { "=" in it }
            .associate { it.substringBefore("=") to it.substringAfter("=") })
        for (country in option("countries").split(";").filter { it.isNotBlank() }) {
            // Each entry is code:dial:max:min:name, as in cl:+56:9:9:Chile. Fewer than five parts
            // throws, extra parts are ignored, and a non-number bound such as "-" becomes null.
            val (code, dial, max, min, name) = country.split(":")
            Host.addCountry(app, code, dial, max.toIntOrNull(), min.toIntOrNull(), name)
        }
        // Without an activity option, the class the launcher intent resolves to is used.
        val name = option("activity").ifEmpty { app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className }
        // setup runs create, start, resume and makes the window visible before any action.
        val activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity::class.java)).setup().get()
        // The first pass lets start-up network and push work settle before any tap.
        playHost(activity)
        for (action in option("actions").split(Regex("\\s+")).filter { it.isNotEmpty() }) {
            // An action is id, id=text or id#position, and the id is the part before either sign;
            // for example customerId=5551234 types text, and countryList#2 taps row 2.
            val id = action.substringBefore("=").substringBefore("#")
            // Open dialog windows are searched after the activity, so views in a showing sheet can
            // be driven too; the first root holding the id wins.
            val view = roots(activity).firstNotNullOfOrNull { it.findViewById<View>(app.resources.getIdentifier(id, "id", app.packageName)) }
                ?: error("no view #$id on the screen")
            when {
                "=" in action -> (view as TextView).text = action.substringAfter("=")
                "#" in action -> (view as AdapterView<*>).run { val i = action.substringAfter("#").toInt(); performItemClick(getChildAt(i), i, 0) }
                else -> view.performClick()
            }
            // Every action gets its own three seconds of device time before the next one.
            playHost(activity)
        }
        // The finished marker shows that the activity called finish, for example after it opened
        // another screen.
        println("== $name" + if (activity.isFinishing) " (finished)" else "")
        roots(activity).forEach { print(it, 1) }
        println("toast: " + (ShadowToast.getTextOfLatestToast() ?: "none"))
        // generateSequence stops at the first null, so this drains every recorded start in order,
        // printing each extra by key.
        generateSequence { shadowOf(app).nextStartedActivity }.forEach { println("opened: ${it.component?.className} ${it.extras?.let { e -> e.keySet().associateWith { k -> e.get(k) } } ?: ""}") }
        val root = activity.window.decorView
        // The size comes from Robolectric's layout of the decor view; NATIVE graphics mode makes
        // draw produce real pixels.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path resolves against the working directory of the test run.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    /** Lets three seconds pass, answering a Google sign-in and delivering the backend's code pushes. */
    private fun playHost(activity: Activity) {
        // A fresh service per pass; it keeps nothing between pushes.
        val push = Host.pushService()
        val baseUrl = RetrofitInstance.baseUrl(activity)
        // Thirty rounds of 100 ms device time make three seconds of device time, each round also
        // sleeping 100 ms of wall time.
        repeat(30) {
            Thread.sleep(100) // for the backend's answers, which come on other threads
            Host.idleUntil(100)
            // peek leaves the request queued for answerGoogleSignIn, which takes it, so each
            // sign-in request is answered once.
            val started = shadowOf(activity).peekNextStartedActivityForResult()
            if (started?.intent?.component?.className?.endsWith("SignInHubActivity") == true)
                Host.answerGoogleSignIn(activity, option("google").ifEmpty { "try-user" }, "Try User")
            // Read on every round, because the token fetch completes asynchronously; while the
            // token is empty, no poll is made.
            val token = FirebaseNotificationService.getToken(activity)
            // The push URL is built by appending to the base URL, which works because Retrofit
            // accepts only base URLs ending in a slash. A connection or parse failure yields null
            // and skips the round, and a reply like [{"requestId":"r1","gcmCode":"1234"}] becomes
            // one push.
            if (token.isNotEmpty()) runCatching { JsonParser.parseString(URL("${baseUrl}push?gcmId=$token").readText()).asJsonArray }
                .getOrNull()?.forEach { Host.push(push, it.asJsonObject.entrySet().associate { (k, v) -> k to v.asString }) }
        }
    }

    /**
     * Only dialogs still showing are included, so dismissed sheets are neither searched for
     * actions nor printed.
     */
    private fun roots(activity: Activity): List<View> = listOf(activity.window.decorView) +
        ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }

    private fun print(v: View, depth: Int) {
        // A hidden or gone view leaves its whole subtree out of the dump.
        if (v.visibility != View.VISIBLE) return
        // An id without a resource entry makes getResourceEntryName throw, and that view prints
        // without a name.
        val id = if (v.id > 0) runCatching { "#" + v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        // Any TextView, buttons and edit fields included, prints its text and, when set, its hint.
        val text = (v as? TextView)?.let { " \"${it.text}\"" + (it.hint?.let { h -> " hint=\"$h\"" } ?: "") } ?: ""
        println("  ".repeat(depth) + v.javaClass.simpleName + id + text)
        if (v is ViewGroup) for (i in 0 until v.childCount) print(v.getChildAt(i), depth + 1)
    }
}
