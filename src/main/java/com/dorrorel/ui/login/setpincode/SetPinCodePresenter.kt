/*
 * Runs a two-step PIN setup: a first code, then a repeat that must match before it is saved
 * through AuthDomainService and the dashboard is shown. No phase flag is kept. The phase follows
 * from newPinCode reaching Constants.PIN_CODE_LENGTH characters, and a mismatch empties both
 * codes, which returns to the first step.
 */
package com.dorrorel.ui.login.setpincode

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.common.values.Constants
import com.dorrorel.domain.service.AuthDomainService

import net.grandcentrix.thirtyinch.kotlin.deliverToView

class SetPinCodePresenter(
        resourcesProvider: ResourcesProvider,
        rxTransformerProvider: RxTransformerProvider,
        private val authDomainService: AuthDomainService
) : BaseMVPPresenter<SetPinCodeView>(resourcesProvider, rxTransformerProvider) {

    private var newPinCode: String = ""
    private var newPinCodeRepeat: String = ""

    /**
     * Each call carries the whole field text rather than one key, so the handlers overwrite the
     * stored code instead of appending.
     */
    fun onPinCodeChanged(changedPinCode: String) {
        if (isRepeatPinCode()) {
            handleNewPinCodeRepeatChanged(changedPinCode)
        } else {
            handleNewPinCodeChanged(changedPinCode)
        }
    }

    private fun handleNewPinCodeChanged(changedPinCode: String) {
        newPinCode = changedPinCode

        // Partial input is still stored. Only a full-length, non-blank code moves to the repeat
        // step, and the field is cleared so the repeat starts empty.
        if (isPinCodeValid(changedPinCode)) {
            switchToNewPinCodeRepeat()
        }
    }

    private fun switchToNewPinCodeRepeat() {
        newPinCodeRepeat = ""

        deliverToView {
            clearUserInput()
            showNewPinCodeRepeatTitle()
        }
    }

    private fun handleNewPinCodeRepeatChanged(changedPinCode: String) {
        newPinCodeRepeat = changedPinCode

        if (isPinCodeValid(changedPinCode)) {
            saveOrRejectPinCode()
        }
    }

    private fun saveOrRejectPinCode() {
        if (isPinCodeMatching()) {
            savePinCode()
            showDashboard()
        } else {
            // Both codes are reset before the error is shown, so the next text change counts as a
            // fresh first entry.
            switchToNewPinCode()
            deliverToView {
                showIncorrectRepeatCodeError()
            }
        }
    }

    private fun savePinCode() {
        authDomainService.savePinCode(newPinCode)
    }

    private fun showDashboard() {
        deliverToView {
            showDashboard()
        }
    }

    private fun switchToNewPinCode() {
        newPinCode = ""
        newPinCodeRepeat = ""

        deliverToView {
            clearUserInput()
        }
    }

    /**
     * Validity is checked along with equality, so two empty strings never count as a match.
     */
    private fun isPinCodeMatching(): Boolean {
        return (isPinCodeValid(newPinCode)
                && isPinCodeValid(newPinCodeRepeat)
                && newPinCode.contentEquals(newPinCodeRepeat))
    }

    // A PIN code consists of exactly four non-blank characters
    private fun isPinCodeValid(pinCode: String): Boolean {
        return pinCode.length == Constants.PIN_CODE_LENGTH && !pinCode.isBlank()
    }

    /**
     * Emptying newPinCode in switchToNewPinCode is what sends input back to the first step.
     */
    private fun isRepeatPinCode(): Boolean = newPinCode.length >= Constants.PIN_CODE_LENGTH
}
