package com.dorrorel.base

import com.dorrorel.DorroRelApplication
import com.dorrorel.ui.pincode.VerifyPinCodeFragmentActivity
import org.koin.android.ext.android.getKoin

/**
 * Parent of every Activity that should ask for the pin code when the application returns from background after the max time.
 */
abstract class BaseMVPSecuredActivity<V : BaseMVPView, P : BaseMVPPresenter<V>>
    : BaseMVPActivity<V, P>(), BaseMVPView {

    /**
     * Resolved once, on first use, without locking, so read it only from the main thread.
     */
    private val application by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<DorroRelApplication>() }

    /**
     * onStart runs every time the activity becomes visible again, so the background-time check
     * repeats on each return, not just at creation.
     */
    override fun onStart() {
        super.onStart()
        if (returnedFromBackgroundAfterMaxTime()) {
            showProvidePinCodeView()
        }
    }

    private fun returnedFromBackgroundAfterMaxTime() = application.didReturnFromBackgroundAfterMaxTime(this)

    private fun showProvidePinCodeView() = startActivity(VerifyPinCodeFragmentActivity.getStartingIntent(this, true))
}
