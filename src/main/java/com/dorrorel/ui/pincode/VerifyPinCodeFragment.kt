/*
 * Verifies the user with a PIN typed into an edit text or with a fingerprint, acting as the view
 * side of an MVP pair. Every text change and fingerprint outcome goes to the presenter, which
 * calls back into this view to clear input, shake the circles, open the keyboard, show the reset
 * dialog, finish or restart. initView wires everything up and must run before updateCirclesState,
 * because the circle array is lateinit. A boolean extra from the host activity's intent decides
 * whether the title shows and whether the keyboard opens on start.
 */
package com.dorrorel.ui.pincode

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.dorrorel.DorroRelApplication
import com.dorrorel.R
import com.dorrorel.base.BaseMVPFragment
import com.dorrorel.common.activityresult.ResultCode
import com.dorrorel.common.biometrics.BiometricsManager
import com.dorrorel.common.extensions.animateShake
import com.dorrorel.common.extensions.setVisibleGone
import com.dorrorel.common.values.Durations
import com.dorrorel.domain.service.AuthDomainService

import kotlinx.android.synthetic.main.fragment_verify_pin_code.*

import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf

class VerifyPinCodeFragment : BaseMVPFragment<VerifyPinCodeView, VerifyPinCodePresenter>(),
    VerifyPinCodeView {

    /**
     * Assigned only in initPinCodeCircles, so reading it before initView has run throws an
     * uninitialized-property exception.
     */
    private lateinit var pinCodeCircles: Array<View>
    override fun getLayoutRes() = R.layout.fragment_verify_pin_code

    private val dorroRelApplication: DorroRelApplication by inject()

    private val authDomainService: AuthDomainService by inject()

    /**
     * Koin receives this fragment as a construction parameter when it builds the manager.
     */
    private val biometricsManager: BiometricsManager by inject {
        parametersOf(this)
    }

    private val inputManager: InputMethodManager by lazy {
        requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    /**
     * Read once from the host activity's intent, and true when the extra is missing.
     */
    private val shouldShowInitialLoginInput: Boolean by lazy {
        requireActivity().intent.getBooleanExtra(
            VerifyPinCodeFragmentActivity.SHOW_INITIAL_LOGIN_INPUT,
            true
        )
    }

    override fun providePresenter(): VerifyPinCodePresenter = VerifyPinCodePresenter(
        resourcesProvider,
        rxTransformerProvider,
        authDomainService,
        biometricsManager,
        shouldShowInitialLoginInput
    )

    /**
     * The circles are assigned before the text watcher is added, so the watcher's first call to
     * updateCirclesState finds them ready.
     */
    override fun initView() {
        initFingerprintButton()
        initCantLoginTextView()
        initPinCodeCircles()
        initPinCodeEditText()
        initTitleText()
        initFocus()
    }

    private fun initCantLoginTextView() {
        verifyPinCodeCantLoginTextView.setOnClickListener { presenter.onCantLoginClicked() }
    }

    private fun initFingerprintButton() {
        if (biometricsManager.isFingerprintAvailable()) {
            verifyPinCodeFingerprintImageView.visibility = View.VISIBLE
            verifyPinCodeFingerprintImageView.setOnClickListener {
                scanFingerprint()
            }
        } else {
            verifyPinCodeFingerprintImageView.visibility = View.GONE
        }
    }

    private fun initPinCodeCircles() {
        pinCodeCircles = arrayOf<View>(
            firstPinCodeCircle,
            secondPinCodeCircle,
            thirdPinCodeCircle,
            fourthPinCodeCircle
        )
    }

    private fun initPinCodeEditText() {
        verifyPinCodeEditText.addTextChangedListener(object : TextWatcher {
            // The presenter sees the new value before the circles are redrawn; clearing the text
            // from the presenter fires this callback again with an empty string.
            override fun afterTextChanged(s: Editable) {
                presenter.onPinCodeChanged(s.toString())
                updateCirclesState()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun initTitleText() {
        // The title's visibility is the inverse of the initial-login flag.
        verifyPinCodeTitleTextView.setVisibleGone(!shouldShowInitialLoginInput)
    }

    private fun initFocus() {
        verifyPinCodeRootView.setOnClickListener { showKeyboard() }
        // Tapping the root always reopens the keyboard, but it opens automatically only in
        // initial-login mode.
        if (shouldShowInitialLoginInput) {
            showKeyboardDelayed()
        }
    }

    override fun showKeyboardDelayed() {
        // A safe call is used because the view can be gone when the delayed action runs.
        verifyPinCodeEditText?.postDelayed({ showKeyboard() }, Durations.KEYBOARD_OPEN_CLOSE)
    }

    override fun showKeyboard() {
        verifyPinCodeEditText?.run {
            requestFocus()
            inputManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun updateCirclesState() {
        // Circle i is selected once the text is longer than i; for "12", circles 0 and 1 are
        // selected and circles 2 and 3 are not.
        pinCodeCircles.forEachIndexed { index, circle ->
            circle.isSelected = verifyPinCodeEditText.text.length > index
        }
    }

    override fun clearUserInput() {
        verifyPinCodeEditText.text.clear()
    }

    override fun showIncorrectCodeError() {
        circlesContainer.animateShake()
    }

    override fun scanFingerprint() {
        // The first lambda handles a successful scan and the second passes the error to the
        // presenter.
        biometricsManager.scanFingerprint(
            { presenter.onCorrectFingerprintScanned() },
            { error -> presenter.onFingerprintScanError(error) })
    }

    override fun showCantLoginDialog() {
        dialogManager.showDisconnectDeviceDialog(
            onConfirmClicked = { presenter.onCantLoginAccountResetConfirmed() },
            onDismissClicked = { showKeyboardDelayed() }
        )
    }

    override fun closeWithPinVerifiedResult() {
        requireActivity().run {
            // The launching intent is returned as the result data together with the verified code.
            setResult(ResultCode.PIN_VERIFIED_RESULT.value, intent)
            finish()
        }
    }

    override fun restartApplication() {
        dorroRelApplication.restart()
    }
}
