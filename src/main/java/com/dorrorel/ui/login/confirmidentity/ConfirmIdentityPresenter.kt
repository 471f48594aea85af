/*
 * Decides what the next button on the confirm-identity screen does: show the QR scanner at once if
 * camera permission is held, or else ask for it first.
 */
package com.dorrorel.ui.login.confirmidentity

import com.dorrorel.base.BaseMVPPresenter
import com.dorrorel.base.RxTransformerProvider
import com.dorrorel.common.permission.PermissionManager
import com.dorrorel.common.resources.ResourcesProvider
import net.grandcentrix.thirtyinch.kotlin.deliverToView

class ConfirmIdentityPresenter(resourcesProvider: ResourcesProvider,
                               rxTransformerProvider: RxTransformerProvider,
                               private val permissionManager: PermissionManager)
    : BaseMVPPresenter<ConfirmIdentityView>(resourcesProvider, rxTransformerProvider) {

    fun onNextButtonClick() {
        if (permissionManager.hasCameraPermission()) {
            deliverToView { showQRCodeScannerFragment() }
        } else {
            requestCameraPermission()
        }
    }

    private fun requestCameraPermission() {
        // The lambda is handed to PermissionManager, which chooses when to run it; deliverToView
        // runs the action only once a view is attached.
        permissionManager.requestCameraPermission {
            deliverToView { showQRCodeScannerFragment() }
        }
    }
}
