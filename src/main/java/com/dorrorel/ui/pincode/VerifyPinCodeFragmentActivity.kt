/*
 * Hosts the PIN verification screen by inflating its layout after the app theme is applied.
 * getStartingIntent stores the flag that the fragment later reads from this activity's intent.
 * Pressing back calls finishAffinity, which also finishes the activities below this one in the
 * task that share its affinity.
 */
package com.dorrorel.ui.pincode

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.dorrorel.R
import com.dorrorel.common.theme.ThemeManager

class VerifyPinCodeFragmentActivity : FragmentActivity() {

    companion object {
        const val SHOW_INITIAL_LOGIN_INPUT = "verify_pin_show_initial_login_input"

        fun getStartingIntent(context: Context, shouldShowLoginInput: Boolean): Intent {
            return Intent(context, VerifyPinCodeFragmentActivity::class.java).apply {
                putExtra(SHOW_INITIAL_LOGIN_INPUT, shouldShowLoginInput)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so that the inflated views use it.
        ThemeManager.setActivityTheme(this)
        setContentView(R.layout.activity_verify_pin_code)
    }

    override fun onBackPressed() {
        finishAffinity()
    }
}
