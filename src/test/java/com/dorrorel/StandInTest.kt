package com.dorrorel

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dorrorel.common.theme.ThemeManager
import com.dorrorel.common.utils.CryptoUtil
import com.dorrorel.common.utils.CurrencyUtil
import com.dorrorel.communication.local.persistence.PersistentStorage
import com.dorrorel.communication.model.auth.KeyPair
import com.dorrorel.domain.service.AuthDomainService
import exchange.standin.ExchangeStandIn
import keystore.standin.SoftwareAndroidKeyStore
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Runs the app as its host starts it (DorroRelApplication from the manifest) against the stand-in
 * exchange on this machine, with the software key store installed.
 */
@RunWith(RobolectricTestRunner::class)
abstract class StandInTest {

    lateinit var exchange: ExchangeStandIn

    @Before
    fun startExchange() {
        SoftwareAndroidKeyStore.install()
        exchange = ExchangeStandIn().start()
        exchange.setAppUrlProperties()
    }

    @After
    fun stopAll() {
        stopKoin()
        exchange.shutdown()
        forgetStorageHeldByAppObjects()
    }

    /**
     * ThemeManager and CurrencyUtil keep (lazily) the storage of the first Koin they meet, which a
     * process keeps for its life; here each test has its own app and Koin, so the next test's app
     * must hand them its own, or one test's theme and fiat currencies leak into the next.
     */
    private fun forgetStorageHeldByAppObjects() = listOf(ThemeManager, CurrencyUtil).forEach { holder ->
        val lazy = holder.javaClass.getDeclaredField("persistentStorage\$delegate").apply { isAccessible = true }.get(holder)
        fun set(name: String, value: Any) = lazy.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(lazy, value)
        set("initializer", { KoinContextHandler.get().get<PersistentStorage>() })
        set("_value", Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
    }

    inline fun <reified T> koin(): T = KoinContextHandler.get().get()

    /** Stores the token and PIN the login flow would store for this stand-in account. */
    fun logIn(email: String = ALICE, pin: String = PIN) {
        val (publicKey, privateKey) = exchange.keyPair(email)
        with(koin<AuthDomainService>()) {
            saveBasicAuthToken(CryptoUtil.createBasicAuthToken(KeyPair(privateKey, publicKey)))
            savePinCode(pin)
        }
    }

    /** Lets the main looper run while the app waits for the server, until [done] holds. */
    fun waitUntil(timeoutMillis: Long = 10_000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "condition not met in time" }
            Thread.sleep(20)
        }
    }

    fun latestDialog(): MaterialDialog? = ShadowDialog.getLatestDialog() as? MaterialDialog

    fun waitForDialog(): MaterialDialog {
        waitUntil { latestDialog()?.isShowing == true }
        return latestDialog()!!
    }

    fun MaterialDialog.click(button: WhichButton) {
        getActionButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    fun <T : Activity> start(activity: Class<T>): T = Robolectric.buildActivity(activity).setup().get()

    fun Activity.waitForNextStarted(): Intent {
        var intent: Intent? = null
        waitUntil { shadowOf(this).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    fun Dialog.dismissAndIdle() {
        dismiss()
        shadowOf(Looper.getMainLooper()).idle()
    }

    companion object {
        const val ALICE = "alice@example.com"
        const val PIN = "1357"
    }
}
