/*
 * Runs the login flow in one container, swapping screens when the presenter asks. initView sets up
 * the toolbar and registers a fragment lifecycle hook before the first fragment is shown, so the
 * confirm-identity screen is wired like every later one. Each attached BaseMVPFragment reports
 * actions to onFragmentAction, which passes navigation requests to the presenter, and the
 * presenter calls back into the show methods. Back presses and the toolbar arrow both go to the
 * presenter, which opens an exit dialog; confirming it clears user data and closes the view.
 */
package com.dorrorel.ui.login

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.appcompat.widget.Toolbar
import com.dorrorel.R
import com.dorrorel.base.BaseMVPActivity
import com.dorrorel.base.BaseMVPFragment
import com.dorrorel.base.FragmentAction
import com.dorrorel.domain.service.AuthDomainService
import com.dorrorel.ui.dashboard.DashboardActivity
import com.dorrorel.ui.login.confirmidentity.ConfirmIdentityFragment
import com.dorrorel.ui.login.scanqrcode.ScanQRCodeFragment
import com.dorrorel.ui.login.setpincode.SetPinCodeFragment
import kotlin.LazyThreadSafetyMode
import org.koin.android.ext.android.getKoin
import timber.log.Timber

class LoginActivity : BaseMVPActivity<LoginView, LoginPresenter>(), LoginView {

    override fun getLayoutRes(): Int {
        return R.layout.activity_login
    }

    /**
     * Resolved from Koin on first read, which happens in providePresenter; NONE skips locking, so
     * reads must stay on one thread.
     */
    private val authDomainService: AuthDomainService by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<AuthDomainService>() }

    override fun providePresenter(): LoginPresenter {
        return LoginPresenter(resourcesProvider, rxTransformerProvider, authDomainService)
    }

    /**
     * Overrides the default finish, so back never leaves the flow without the confirmation dialog.
     */
    override fun onBackPressed() {
        presenter.onBackPressed()
    }

    override fun initView() {
        initActionBar()
        initFragmentLifecycleListener()
        // The first screen is shown without slide animations, since there is no previous screen to
        // slide away.
        showFragment(ConfirmIdentityFragment(), false)
    }

    private fun initActionBar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // The toolbar arrow calls onBackPressed, so it leads to the same exit dialog as the system
        // back key.
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { onBackPressed() }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    //region Router
    private fun initFragmentLifecycleListener() {
        // The false flag limits the hook to fragments of this manager; child fragments inside them
        // get no activityCallback.
        supportFragmentManager.registerFragmentLifecycleCallbacks(
                object : FragmentManager.FragmentLifecycleCallbacks() {
                    override fun onFragmentAttached(fragmentManager: FragmentManager, fragment: Fragment, context: Context) {
                        super.onFragmentAttached(fragmentManager, fragment, context)
                        if (fragment is BaseMVPFragment<*, *>) {
                            fragment.activityCallback = ::onFragmentAction
                        }
                    }
                }, false)
    }

    /**
     * CLOSE_LOGIN_VIEW closes directly, skipping the dialog and the clearing of user data;
     * unlisted actions are ignored.
     */
    internal fun onFragmentAction(action: FragmentAction, data: Bundle) {
        when(action) {
            FragmentAction.SHOW_CONFIRM_IDENTITY_FRAGMENT -> presenter.onShowConfirmIdentityAction()
            FragmentAction.SHOW_QR_CODE_SCANNER_FRAGMENT -> presenter.onShowQRCodeScannerAction()
            FragmentAction.SHOW_SET_PIN_CODE_FRAGMENT -> presenter.onShowSetPinCodeFragment()
            FragmentAction.SHOW_DASHBOARD -> presenter.onShowDashboardAction()
            FragmentAction.CLOSE_LOGIN_VIEW -> closeView()
            else -> {}
        }
    }

    override fun showDashboardActivity() {
        // finishAffinity removes this activity and those below it in the task, so back from the
        // dashboard cannot return to login.
        finishAffinity()
        startActivity(DashboardActivity.getStartingIntent(this))
    }

    override fun showConfirmIdentityFragment() {
        showFragment(ConfirmIdentityFragment())
    }

    override fun showQRCodeScannerFragment() {
        showFragment(ScanQRCodeFragment())
    }

    override fun showSetPinCodeFragment() {
        showFragment(SetPinCodeFragment())
    }

    /**
     * replace without addToBackStack keeps no history, so the last two animations only take effect
     * if a pop ever occurs.
     */
    private fun showFragment(fragment: Fragment, animate: Boolean = true) {
        try {
            val transaction = supportFragmentManager.beginTransaction()
            if (animate) {
                transaction.setCustomAnimations(
                        R.anim.enter_from_right, R.anim.exit_to_left, R.anim.enter_from_left,
                        R.anim.exit_to_right)
            }
            transaction.replace(R.id.loginFragmentContainerFrameLayout, fragment)
            transaction.commit()
        } catch (e: IllegalStateException) {
            Timber.e(e)
        }
    }
    //endregion

    override fun showCloseLoginFlowDialog() {
        // The lambda runs only when the exit button is chosen; dismissing the dialog keeps the
        // user in the flow.
        dialogManager.showUnsafeActionDialog(
                resourcesProvider.getString(R.string.dialog_interrupt_login_flow_title),
                resourcesProvider.getString(R.string.dialog_interrupt_login_flow_message),
                resourcesProvider.getString(R.string.exit)) { presenter.onLoginFlowInterrupted() }
    }

    companion object {
        fun getStartingIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java)
        }
    }
}
