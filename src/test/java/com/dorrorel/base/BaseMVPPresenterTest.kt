/*
 * Checks how BaseMVPPresenter handles a failed Single. Codes 401, 403 and 421 and an unknown host
 * go to the view's showError and then close the view. Every other error reaches the caller's
 * onError and no dialog is shown. The fake Screen records each dialog's description and runs its
 * dismiss callback at once, so the close that follows a dismissal happens inside the same execute
 * call. Both schedulers are trampoline, so execute runs the Single to its end before outcome reads
 * the results.
 */
package com.dorrorel.base

import com.dorrorel.StandInTest
import com.dorrorel.common.resources.AndroidResourcesProvider
import com.dorrorel.communication.network.exception.DorroRelCommunicationException
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.net.UnknownHostException
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class BaseMVPPresenterTest : StandInTest() {

    /** Records the error dialogs shown and dismisses each at once. */
    private class Screen : BaseMVPView {
        val dialogs = mutableListOf<String?>()
        var closed = false
        override fun initView() {}
        override fun closeView() { closed = true }
        override fun openWebUrl(url: String, customTab: Boolean) {}
        override fun showError(title: String?, description: String?, onDismiss: () -> Unit) {
            dialogs += description
            onDismiss()
        }
    }

    /** (dialogs shown, screen closed, error handed to the caller's onError). */
    private fun outcome(error: Throwable): Triple<List<String?>, Boolean, Throwable?> {
        val screen = Screen()
        val presenter = BaseMVPPresenter<Screen>(
            AndroidResourcesProvider(RuntimeEnvironment.getApplication()),
            RxTransformerProvider(Schedulers.trampoline(), Schedulers.trampoline())
        ).apply { create(); attachView(screen) }
        var handed: Throwable? = null
        // The Single only errors, so the empty success handler is never reached; handed stays null
        // unless the presenter passes the error on to the caller.
        presenter.execute(Single.error<Unit>(error), {}, { handed = it })
        return Triple(screen.dialogs, screen.closed, handed)
    }

    @Test
    fun invalidSessionAndUnknownHostEndTheScreenWhileOtherErrorsGoToTheCaller() {
        // Each of the three session codes gives one dialog with the exception's own message, a
        // closed screen, and nothing handed to the caller.
        listOf(401, 403, 421).forEach { code ->
            assertEquals(Triple(listOf("Session expired"), true, null), outcome(DorroRelCommunicationException(code, "Session expired")))
        }
        assertEquals(Triple(listOf("gateway"), true, null), outcome(UnknownHostException("gateway")))
        listOf(DorroRelCommunicationException(404, "Not found"), DorroRelCommunicationException(-1, "Offline"), IllegalStateException("x"))
            .forEach { error -> assertEquals(Triple(emptyList<String?>(), false, error), outcome(error)) }
    }
}
