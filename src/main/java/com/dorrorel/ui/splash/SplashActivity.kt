/*
 * Runs the launch screen and carries out the route its presenter picks: an update-required dialog,
 * onboarding, the dashboard or a PIN check. The PIN check runs as a separate activity started for
 * a result. Its answer comes back through onActivityResult, is resolved into a typed result, and
 * reaches the presenter as either verified or failed. An intent extra, set through
 * getStartingIntent, decides whether the PIN screen shows its initial login input.
 */
package com.dorrorel.ui.splash

import android.content.Context
import android.content.Intent
import com.dorrorel.R
import com.dorrorel.base.BaseMVPActivity
import com.dorrorel.common.activityresult.ActivityResultResolver
import com.dorrorel.common.activityresult.RequestCode
import com.dorrorel.common.activityresult.activityresults.PinVerifiedActivityResult
import com.dorrorel.common.utils.WebUtil
import com.dorrorel.domain.service.AppDomainService
import com.dorrorel.domain.service.AuthDomainService
import com.dorrorel.domain.service.WalletsDomainService
import com.dorrorel.ui.dashboard.DashboardActivity
import com.dorrorel.ui.onboarding.OnboardingActivity
import com.dorrorel.ui.pincode.VerifyPinCodeFragmentActivity
import org.koin.android.ext.android.inject

class SplashActivity : BaseMVPActivity<SplashView, SplashPresenter>(), SplashView {

    private val appDomainService: AppDomainService by inject()
    private val authDomainService: AuthDomainService by inject()
    private val walletService: WalletsDomainService by inject()

    override fun getLayoutRes() = R.layout.activity_splash

    /**
     * The presenter receives the three domain services, which Koin's inject() resolves lazily on
     * first access.
     */
    override fun providePresenter() = SplashPresenter(resourcesProvider, rxTransformerProvider, appDomainService, authDomainService, walletService)

    override fun initView() {
        // no op
    }

    override fun showUpdateRequiredDialog() {
        // The first callback closes this screen and the second opens this package's Play Store
        // page.
        dialogManager.showUpdateRequiredDialog({ closeView() }, ::openGooglePlay)
    }

    private fun openGooglePlay() {
        WebUtil.openPackageInPlayStore(this, packageName)
    }

    override fun showOnboardingActivity() {
        // finish() runs before the next screen starts, so the splash is not left on the back
        // stack.
        finish()
        startActivity(OnboardingActivity.getStartingIntent(this))
    }

    override fun showDashboardActivity() {
        finish()
        startActivity(DashboardActivity.getStartingIntent(this))
    }

    override fun showVerifyPinCodeActivity() {
        // The splash is not finished here, because the PIN result must come back to this activity.
        // If the extra is missing, it defaults to true, so the initial login input is shown.
        startActivityForResult(VerifyPinCodeFragmentActivity.getStartingIntent(this, intent.getBooleanExtra(SHOW_INITIAL_LOGIN_INPUT, true)), RequestCode.VERIFY_PIN_CODE_ACTIVITY_REQUEST.value)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        handleActivityResult(requestCode, resultCode, data)
    }

    private fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = ActivityResultResolver.resolve(requestCode, resultCode, data)
        // Any resolved result other than PinVerifiedActivityResult is ignored.
        when (result) {
            is PinVerifiedActivityResult -> handleVerifyPinCodeActivityResult(result)
        }
    }

    private fun handleVerifyPinCodeActivityResult(result: PinVerifiedActivityResult) {
        if (result.isVerified) {
            presenter.onPinCodeVerified()
        } else {
            presenter.onPinCodeVerificationError()
        }
    }

    companion object {
        private const val SHOW_INITIAL_LOGIN_INPUT = "splash_should_show_initial_login_input"
        /**
         * The extra key is private, so callers set the login-input flag only through this method.
         */
        fun getStartingIntent(context: Context, shouldShowInitialLoginInput: Boolean) = Intent(context, SplashActivity::class.java).apply {
            putExtra(SHOW_INITIAL_LOGIN_INPUT, shouldShowInitialLoginInput)
        }
    }

}
