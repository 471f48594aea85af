/*
 * Collects a new PIN twice through one text field and forwards every text change to
 * SetPinCodePresenter. It mirrors the typed length on four circle views. The presenter decides the
 * phase and calls back through SetPinCodeView to clear the field, swap titles, report a mismatch
 * or open the dashboard. The keyboard opens after a delay on start, on a tap on the root view, and
 * again after the mismatch dialog.
 */
package com.dorrorel.ui.login.setpincode

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.dorrorel.R
import com.dorrorel.base.BaseMVPFragment
import com.dorrorel.base.FragmentAction
import com.dorrorel.common.extensions.animateShake
import com.dorrorel.common.extensions.animateSlideTextChange
import com.dorrorel.common.values.Durations
import com.dorrorel.domain.service.AuthDomainService

import kotlinx.android.synthetic.main.fragment_login_set_pincode.view.*

import org.koin.android.ext.android.inject

class SetPinCodeFragment : BaseMVPFragment<SetPinCodeView, SetPinCodePresenter>(), SetPinCodeView {

    private lateinit var pinCodeCircles: Array<View>

    private val authDomainService: AuthDomainService by inject()

    /**
     * Resolved lazily on the first showKeyboard call, when the fragment already has a context.
     */
    private val inputManager: InputMethodManager by lazy {
        requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    override fun getLayoutRes() = R.layout.fragment_login_set_pincode

    override fun providePresenter() =
            SetPinCodePresenter(resourcesProvider, rxTransformerProvider, authDomainService)

    /**
     * initViews must run first because it assigns the lateinit circle array that
     * updateCirclesState reads from the text listener.
     */
    override fun initView() {
        initViews()
        initFocus()
    }

    private fun initViews() {
        pinCodeCircles = arrayOf(
                requireView().firstPinCodeCircle,
                requireView().secondPinCodeCircle,
                requireView().thirdPinCodeCircle,
                requireView().fourthPinCodeCircle
        )
        requireView().setPinCodeEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // The presenter sees the text first, so if it clears the field, the circles below
                // are redrawn from the cleared text.
                presenter.onPinCodeChanged(s.toString())
                updateCirclesState()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun initFocus() {
        requireView().setPinCodeRootView.setOnClickListener {
            showKeyboard()
        }
        showKeyboardDelayed()
    }

    private fun showKeyboardDelayed() {
        // Safe calls turn a late delayed call into a no-op once the view is gone. The delay comes
        // from Durations.KEYBOARD_OPEN_CLOSE.
        view?.setPinCodeEditText?.postDelayed({ showKeyboard() }, Durations.KEYBOARD_OPEN_CLOSE)
    }

    private fun showKeyboard() {
        view?.setPinCodeEditText?.run {
            requestFocus()
            inputManager.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    override fun updateCirclesState() {
        // Circle i is selected while the field holds more than i characters: with two characters,
        // circles 0 and 1 are on and circles 2 and 3 are off.
        pinCodeCircles.forEachIndexed { index, circle ->
            circle.isSelected = requireView().setPinCodeEditText.text.length > index
        }
    }

    override fun clearUserInput() {
        requireView().setPinCodeEditText.text.clear()
    }

    override fun showNewPinCodeTitle() {
        requireView().setPinCodeMessageTextView.animateSlideTextChange(resourcesProvider.getString(R.string.pin_enter_new))
    }

    override fun showNewPinCodeRepeatTitle() {
        requireView().setPinCodeMessageTextView.animateSlideTextChange(resourcesProvider.getString(R.string.pin_enter_new_again))
    }

    /**
     * Shakes the title and restores the first-entry prompt, matching the presenter, which has
     * already reset both codes, then tells the user to start over through a dialog.
     */
    override fun showIncorrectRepeatCodeError() {
        requireView().setPinCodeMessageTextView.animateShake()
        requireView().setPinCodeMessageTextView.animateSlideTextChange(resourcesProvider.getString(R.string.pin_enter_new))

        showPincodeInputResetDialog()
    }

    /**
     * The lambda given to the error dialog reopens the keyboard after the usual delay.
     */
    private fun showPincodeInputResetDialog() {
        dialogManager.showErrorDialog(
                resourcesProvider.getString(R.string.dialog_pin_codes_not_matching_title),
                resourcesProvider.getString(R.string.dialog_pin_codes_not_matching_message),
                { showKeyboardDelayed() }
        )
    }

    override fun showDashboard() {
        performFragmentAction(FragmentAction.SHOW_DASHBOARD)
    }
}
