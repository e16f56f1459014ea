/*
 * Opens each of five colour screens with Robolectric and checks that the root of its layout has a
 * plain colour background of the expected ARGB value. The colours are Long literals because
 * 0xFF000000 and above do not fit in a positive Int. toInt keeps the same 32 bits, so 0xFFFF0000
 * becomes the negative Int that ColorDrawable.color reports for red.
 */
package com.miritec.darkcolors

import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColorScreensTest {
    @Test
    fun eachScreenShowsItsColour() {
        val screens = mapOf<Class<out AppCompatActivity>, Long>(
            BlackColorActivity::class.java to 0xFF000000,
            DarkGreenActivity::class.java to 0xFF006400,
            RedColorActivity::class.java to 0xFFFF0000,
            RedishBrownActivity::class.java to 0xFFA52A2A,
            YellowColorActivity::class.java to 0xFFFFFF00
        )
        for ((screen, colour) in screens) {
            val activity = Robolectric.buildActivity(screen).setup().get()
            val layout = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0)
            assertEquals(screen.simpleName, colour.toInt(), (layout.background as ColorDrawable).color)
        }
    }
}
