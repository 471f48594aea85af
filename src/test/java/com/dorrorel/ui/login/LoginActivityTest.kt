/*
 * Drives login through Robolectric, from the splash and onboarding into the QR scan, the
 * camera-permission rationale, scan and server errors, and the two-step PIN setup. A scan is
 * simulated by painting a QR code into a PNG and publishing its path under a system property. The
 * After hook clears that property, so an image never reaches the next test. Views are clicked
 * directly and the main looper's clock is moved by hand, so each step that posts work is followed
 * by idle() or a wait before it is asserted. The results are then checked in storage, in the auth
 * service and in the HTTP requests the exchange recorded.
 */
package com.dorrorel.ui.login

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Looper
import android.util.TypedValue
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.base.FragmentAction
import com.dorrorel.communication.local.persistence.EncryptedPersistentStorage
import com.dorrorel.domain.service.AuthDomainService
import com.dorrorel.ui.dashboard.DashboardActivity
import com.dorrorel.ui.login.confirmidentity.ConfirmIdentityFragment
import com.dorrorel.ui.login.scanqrcode.ScanQRCodeFragment
import com.dorrorel.ui.login.setpincode.SetPinCodeFragment
import com.dorrorel.ui.onboarding.OnboardingActivity
import com.dorrorel.ui.splash.SplashActivity
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.util.Base64
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class LoginActivityTest : StandInTest() {

    /**
     * Both are getters, so each use looks up the current application and the current
     * AuthDomainService rather than holding one captured at construction.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val auth get() = koin<AuthDomainService>()

    @After
    fun switchCameraOff() {
        // JUnit runs this after every test, failing ones included, so a scan image set by
        // pointCameraAt never carries over.
        System.clearProperty(CAMERA_IMAGE)
    }

    @Test
    fun fromTheSplashAScannedKeyPairAndAPinEnteredTwiceLogInAndOpenTheDashboard() {
        // Granted up front, unlike the second test, where a denied permission brings up a
        // rationale first.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        pointCameraAt(exchange.keyPairJson(ALICE))
        val splash = start(SplashActivity::class.java)
        // Robolectric only records the intent the splash started; it is replayed here into a real
        // OnboardingActivity so the flow can go on.
        val onboarding = Robolectric.buildActivity(OnboardingActivity::class.java, splash.waitForNextStarted()).setup().get()
        onboarding.findViewById<View>(R.id.loginButton).performClick()
        val login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(onboarding).nextStartedActivity).setup().get()

        login.findViewById<View>(R.id.confirmIdentityNextButton).performClick()
        waitUntil { login.shownFragment() is SetPinCodeFragment }
        // The first four digits only end the first entry, which the switch to pin_enter_new_again
        // shows; the repeat below completes setup.
        login.typePin("2468")
        assertEquals(app.getString(R.string.pin_enter_new_again), login.pinMessage())
        login.typePin("2468")

        assertEquals(DashboardActivity::class.java.name, login.waitForNextStarted().component?.className)
        assertTrue(login.isFinishing)
        assertTrue(auth.isUserLoggedIn() && auth.isCorrectPinCode("2468"))
        assertEquals(ALICE, auth.getStoredUserData().email)
        // The stored token is the standard Basic credential, Base64 of "public:private"; for a
        // pair "pub" and "priv" it would be "cHViOnByaXY=".
        val (publicKey, privateKey) = exchange.keyPair(ALICE)
        val token = Base64.getEncoder().encodeToString("$publicKey:$privateKey".toByteArray())
        assertEquals(token, koin<EncryptedPersistentStorage>().getBasicAuthToken())
        // generateSequence stops at the first null, so with a zero timeout this collects only the
        // requests already received and never blocks.
        val requests = generateSequence { exchange.server.takeRequest(0, TimeUnit.SECONDS) }.toList()
        for (path in listOf("/mobile-api/v1/user-info", "/api/v1/trading/balance")) {
            // single() also fails when a path was requested twice, so each endpoint is hit exactly
            // once and carries the new token.
            assertEquals("Basic $token", requests.single { it.path == path }.getHeader("Authorization"))
        }
    }

    @Test
    fun withoutCameraPermissionTheThemedRationaleAsksAndAForwardedGrantOpensTheScanner() {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
        // Denied with the rationale flag set, so the confirm button should lead to the app's own
        // dialog before any system prompt.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true)
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.confirmIdentityNextButton).performClick()
        idle()

        // This one is an AppCompat AlertDialog, unlike the MaterialDialogs read elsewhere with
        // texts().
        val rationale = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.dialog_permission_rationale_camera_message),
            rationale.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Resolving colorAccent against the dialog's own context checks the theme it was built
        // with, not only the colour of one button.
        val accent = TypedValue().also { rationale.context.theme.resolveAttribute(R.attr.colorAccent, it, true) }
        assertEquals(app.getColor(R.color.cerulean), accent.data)
        assertEquals(app.getColor(R.color.cerulean), rationale.getButton(DialogInterface.BUTTON_POSITIVE).currentTextColor)
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        // The click only records a request; the fragment stays on confirmation until a result
        // arrives.
        val request = shadowOf(login).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        assertTrue(login.shownFragment() is ConfirmIdentityFragment)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Robolectric does not answer permission requests, so the grant is delivered by hand with
        // the recorded request code, after granting it so a later permission check agrees.
        login.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertTrue(login.shownFragment() is ScanQRCodeFragment)
    }

    @Test
    fun scanErrorsClearStoredDataAndScanningResumesThenBackAsksToInterrupt() {
        // Starting logged in gives the scan error stored data to wipe, which the assertion after
        // the first dialog checks.
        logIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.confirmIdentityNextButton).performClick()

        // No image: the camera cannot be had.
        val noCamera = waitForDialog()
        assertEquals(WRONG_CODE, noCamera.texts())
        assertFalse(koin<EncryptedPersistentStorage>().hasBasicAuthToken() || auth.isUserLoggedIn())
        // Set before dismissing, so the resumed scan reads a URL that decodes but is not a key
        // pair.
        pointCameraAt("https://example.com/not-a-key-pair")
        noCamera.click(WhichButton.POSITIVE)
        // Waits for a new dialog instance, so the first one still being on screen does not pass.
        waitUntil { latestDialog() !== noCamera && latestDialog()!!.isShowing }
        assertEquals(WRONG_CODE, latestDialog()!!.texts())
        pointCameraAt(exchange.keyPairJson(ALICE))
        latestDialog()!!.click(WhichButton.POSITIVE)
        waitUntil { login.shownFragment() is SetPinCodeFragment }
        // A good scan stores the token before the PIN step, which is why interrupting below must
        // clear it.
        assertTrue(koin<EncryptedPersistentStorage>().hasBasicAuthToken())

        login.onBackPressed()
        val interrupt = waitForDialog()
        assertEquals("Stop logging in? / Logging in will stop and the data stored so far will be cleared.", interrupt.texts())
        interrupt.click(WhichButton.NEGATIVE)
        // Negative keeps the screen and its data; only positive finishes and wipes the token.
        assertFalse(login.isFinishing)
        login.onBackPressed()
        waitForDialog().click(WhichButton.POSITIVE)
        assertTrue(login.isFinishing)
        assertFalse(koin<EncryptedPersistentStorage>().hasBasicAuthToken())
    }

    /**
     * The server's 401 is an invalid session to BaseMVPPresenter, which ends the screen through
     * the dialog instead of handing the error to the scanner (so scanning does not resume).
     */
    @Test
    fun aKeyPairTheServerRefusesShowsItsErrorAndTheDialogEndsTheLogin() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Well-formed JSON with both fields, so the failure comes from the server's 401 and not
        // from parsing.
        pointCameraAt("""{"publicKey":"unknown","privateKey":"unknown"}""")
        val login = start(LoginActivity::class.java)
        login.findViewById<View>(R.id.confirmIdentityNextButton).performClick()

        val refused = waitForDialog()
        assertEquals("Error / Unauthorized: unknown API key pair", refused.texts())
        assertFalse(auth.isUserLoggedIn())
        refused.click(WhichButton.POSITIVE)
        assertTrue(login.isFinishing)
    }

    @Test
    fun setPinTakesTheFirstEntryThenTheRepeatAndAMismatchStartsOver() {
        val login = start(LoginActivity::class.java)
        // Jumps straight to the PIN step through the fragment action, with no camera or scan
        // involved.
        login.onFragmentAction(FragmentAction.SHOW_SET_PIN_CODE_FRAGMENT, Bundle())
        idle()
        val circles = listOf(R.id.firstPinCodeCircle, R.id.secondPinCodeCircle, R.id.thirdPinCodeCircle, R.id.fourthPinCodeCircle)
            .map { login.findViewById<View>(it) }

        login.typePin("12")
        // Each digit fills the next circle: after "12" the first two are selected.
        assertEquals(listOf(true, true, false, false), circles.map { it.isSelected })
        login.typePin("34")
        assertEquals(app.getString(R.string.pin_enter_new_again), login.pinMessage())
        // The fourth digit ends the first entry "1234", which empties the circles and asks for the
        // repeat.
        assertEquals(listOf(false, false, false, false), circles.map { it.isSelected })
        // "4321" against "1234" mismatches: a dialog appears, the prompt returns to the first
        // entry and no PIN is saved.
        login.typePin("4321")
        val mismatch = waitForDialog()
        assertEquals("PIN codes do not match / The two PIN codes you entered are different. Please start again.", mismatch.texts())
        assertEquals(app.getString(R.string.pin_enter_new), login.pinMessage())
        assertFalse(koin<EncryptedPersistentStorage>().hasPinCode())
        mismatch.click(WhichButton.POSITIVE)

        // After the mismatch, two equal entries of "4321" succeed.
        login.typePin("4321")
        login.typePin("4321")
        assertTrue(auth.isCorrectPinCode("4321"))
        assertEquals(DashboardActivity::class.java.name, login.waitForNextStarted().component?.className)
    }

    /**
     * Renders text as a 400 by 400 QR code, dark modules black and light ones white, into a PNG
     * temp file removed at JVM exit, and publishes its path under CAMERA_IMAGE. A later call
     * replaces the image for the next scan.
     */
    private fun pointCameraAt(text: String) {
        val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400)
        val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
        for (x in 0 until matrix.width) for (y in 0 until matrix.height) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xFFFFFF)
        val file = File.createTempFile("login-qr", ".png").apply { deleteOnExit() }
        ImageIO.write(image, "png", file)
        System.setProperty(CAMERA_IMAGE, file.path)
    }

    /**
     * Moves the main looper's clock one second ahead and runs every task due by then, including
     * short delays.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /**
     * single() also asserts that exactly one fragment is attached, so a transition that leaves the
     * old fragment behind fails here.
     */
    private fun LoginActivity.shownFragment() = supportFragmentManager.fragments.single()

    private fun LoginActivity.pinMessage() = findViewById<TextView>(R.id.setPinCodeMessageTextView).text.toString()

    /** Key by key, as the keyboard enters them. */
    private fun LoginActivity.typePin(digits: String) {
        // Each append is a separate edit with its own text-change callbacks, so the screen sees
        // the PIN grow one digit at a time; idling afterwards runs what those edits posted.
        val field = findViewById<EditText>(R.id.setPinCodeEditText)
        digits.forEach { field.append(it.toString()) }
        idle()
    }

    /**
     * Joins title and message with " / ", the form the expected strings in these tests use.
     */
    private fun MaterialDialog.texts() =
        findViewById<TextView>(R.id.md_text_title).text.toString() + " / " + findViewById<TextView>(R.id.md_text_message).text

    companion object {
        /**
         * Key under which the path of the current scan image is published.
         */
        private const val CAMERA_IMAGE = "dorrorel.camera.image"
        /**
         * Expected texts() of the wrong-code dialog; both the missing image and the non-key URL
         * produce it.
         */
        private const val WRONG_CODE = "Wrong QR code / This QR code does not hold a valid login key."
    }
}
