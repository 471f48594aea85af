package com.dorrorel.communication.network.interceptor

import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.dorrorel.R
import com.dorrorel.StandInTest
import com.dorrorel.common.resources.AndroidResourcesProvider
import com.dorrorel.communication.network.NetworkCommunicationCodes
import com.dorrorel.communication.network.exception.DorroRelCommunicationException
import com.dorrorel.domain.service.AuthDomainService
import com.dorrorel.ui.splash.SplashActivity
import com.dorrorel.ui.walletdetails.WalletDetailsActivity
import java.io.IOException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

class HttpErrorInterceptorTest : StandInTest() {

    /**
     * Reads the body text of a MaterialDialog, where the error message is shown.
     */
    private val MaterialDialog.message get() = findViewById<TextView>(R.id.md_text_message).text.toString()

    @Test
    fun refusedSessionAndUnknownHostEndTheScreenThroughADialog() {
        // Logged in with a key pair the exchange does not know, while the gateway's host cannot be found.
        System.setProperty("dorrorel.gateway_url", "http://no-such-host.invalid/api/")
        // Stored through AuthDomainService, as logIn does, but with a token that matches no
        // account.
        with(koin<AuthDomainService>()) { saveBasicAuthToken("dW8ewo45jsfgLDa="); savePinCode(PIN) }

        val splash = start(SplashActivity::class.java)
        val refused = waitForDialog()
        assertEquals("Unauthorized: unknown API key pair", refused.message)
        refused.dismissAndIdle()
        // Dismissing the dialog is what finishes the splash, since the close runs from the dismiss
        // callback.
        assertTrue(splash.isFinishing)

        // This screen's request goes to the gateway host set above, which cannot be resolved, so
        // the offline dialog appears.
        val details = Robolectric.buildActivity(WalletDetailsActivity::class.java,
            WalletDetailsActivity.getStartingIntent(splash, "BTC", "Bitcoin")).setup().get()
        val offline = waitForDialog()
        assertEquals("No internet connection. Check your connection and try again.", offline.message)
        offline.dismissAndIdle()
        assertTrue(details.isFinishing)
    }

    @Test
    fun eachCodeFamilyAndLocalFailureBecomesItsException() {
        val server = MockWebServer().apply { start() }
        val interceptor = HttpErrorInterceptor(AndroidResourcesProvider(RuntimeEnvironment.getApplication()))
        // Queues one answer with the given code and body. It returns either the body text or the
        // exception's code and message as a pair. A failure is thrown by an interceptor added
        // after HttpErrorInterceptor, so the throw comes out of HttpErrorInterceptor's call to
        // proceed, as a failed connection would.
        fun call(code: Int, body: String = "", failure: IOException? = null): Any = try {
            server.enqueue(MockResponse().setResponseCode(code).setBody(body))
            val client = OkHttpClient.Builder().addInterceptor(interceptor)
                .apply { if (failure != null) addInterceptor { throw failure } }.build()
            client.newCall(Request.Builder().url(server.url("/")).build()).execute().body()!!.string()
        } catch (e: DorroRelCommunicationException) {
            e.code to e.message
        }

        try {
            assertEquals("""{"ok":true}""", call(200, """{"ok":true}"""))
            // A 422 whose JSON body lists errors takes the first entry as its message; the second
            // entry is not used.
            assertEquals(422 to "Insufficient funds", call(422, """{"errors":{"errors":["Insufficient funds","Market closed"]}}"""))
            val unauthorized = "You are not authorised. Please log in again."
            val default = "Something went wrong. Please try again."
            // An HTML body carries no server message, so each code gets its fixed text. 401, 403
            // and 421 share one text, and 500 and 501 share another. 300, 418 and 503 get the
            // default.
            mapOf(
                300 to default, 400 to "The request was not valid.", 401 to unauthorized, 403 to unauthorized,
                404 to "The requested item was not found.", 418 to default, 421 to unauthorized,
                422 to "The server could not process the request.", 500 to "The server had an internal error. Please try again later.",
                501 to "The server had an internal error. Please try again later.", 503 to default
            ).forEach { (code, message) -> assertEquals(code to message, call(code, "<html>$code</html>")) }
            // An empty errors list also falls back to the fixed text for the code.
            assertEquals(404 to "The requested item was not found.", call(404, """{"errors":{"errors":[]}}"""))

            // Local failures carry code -1. An unknown host and a failed TLS handshake each have
            // their own text, and a plain IOException gets the default.
            assertEquals(-1 to "No internet connection. Check your connection and try again.", call(200, failure = UnknownHostException("x")))
            assertEquals(-1 to "A secure connection to the server could not be made.", call(200, failure = SSLHandshakeException("x")))
            assertEquals(-1 to default, call(200, failure = IOException("reset")))

            // Scanning 200 to 599 finds exactly these three codes counted as an invalid session.
            assertEquals(listOf(401, 403, 421), (200..599).filter { NetworkCommunicationCodes.isInvalidSessionErrorCode(it) })
        } finally {
            // The mock server is shut down even when an assertion fails.
            server.shutdown()
        }
    }
}
