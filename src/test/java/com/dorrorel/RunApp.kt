package com.dorrorel

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dorrorel.ui.splash.SplashActivity
import java.io.File
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app as its host does (DorroRelApplication, then SplashActivity) against the stand-in
 * exchange on this machine, follows the screens it opens and prints the one it reached; its
 * picture goes to target/screen.png. Not part of the test suite:
 * `mvn -B test -Dtest=RunApp [-Drun.loggedIn=true]` (logged in, the PIN is entered too).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class RunApp : StandInTest() {

    @Test
    fun run() {
        if (System.getProperty("run.loggedIn") == "true") logIn()
        var screen: Activity = start(SplashActivity::class.java)
        while (true) {
            val next = try { screen.waitForNextStarted() } catch (e: IllegalStateException) { break }
            val opened = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
                    .setup().get()
            opened.findViewById<EditText>(R.id.verifyPinCodeEditText)?.let { pin ->
                pin.setText(PIN)
                waitUntil { opened.isFinishing }
                shadowOf(screen).receiveResult(next, shadowOf(opened).resultCode, shadowOf(opened).resultIntent)
            } ?: run { screen = opened }
        }
        waitUntil(3000) { true }
        println("Screen reached: ${screen.javaClass.simpleName} \"${screen.title}\"")
        texts(screen.window.decorView).forEach { println("  $it") }
        val root = screen.window.decorView
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        File("target/screen.png").outputStream().use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
