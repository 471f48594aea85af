/*
 * Requests and checks the camera permission for a fragment through EasyPermissions, showing a
 * rationale dialog styled for the current theme. requestCameraPermission stores the success
 * callback, and onCameraPermissionGranted, which carries the annotation, runs it once the grant
 * arrives. The host must forward system results to onRequestPermissionsResult so that
 * EasyPermissions can route them here.
 */
package com.dorrorel.common.permission

import android.Manifest
import androidx.fragment.app.Fragment
import com.dorrorel.R
import com.dorrorel.common.permission.PermissionManager.Companion.PERMISSION_CODE_CAMERA
import com.dorrorel.common.theme.ThemeManager
import pub.devrel.easypermissions.AfterPermissionGranted
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest

class AndroidPermissionManager(private val fragment: Fragment) : PermissionManager {

    /**
     * requestCameraPermission must set this before onCameraPermissionGranted runs, otherwise the
     * lateinit access throws.
     */
    lateinit var cameraPermissionGrantedCallback: () -> Unit

    override fun requestCameraPermission(onPermissionGranted: () -> Unit) {
        cameraPermissionGrantedCallback = onPermissionGranted
        EasyPermissions.requestPermissions(
            PermissionRequest.Builder(
                fragment,
                PERMISSION_CODE_CAMERA,
                Manifest.permission.CAMERA
            )
                .setRationale(R.string.dialog_permission_rationale_camera_message)
                .setTheme(
                    if (ThemeManager.isDarkThemeEnabled()) {
                        R.style.PermissionRationaleStyle_Dark
                    } else {
                        R.style.PermissionRationaleStyle_Light
                    }
                )
                .build()
        )
    }

    override fun hasCameraPermission(): Boolean {
        return EasyPermissions.hasPermissions(fragment.requireContext(), Manifest.permission.CAMERA)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Passing this as the receiver lets EasyPermissions invoke the method annotated with the
        // matching request code.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    @AfterPermissionGranted(PERMISSION_CODE_CAMERA)
    private fun onCameraPermissionGranted() {
        if (hasCameraPermission()) {
            cameraPermissionGrantedCallback.invoke()
        } else {
            requestCameraPermission(cameraPermissionGrantedCallback)
        }
    }
}
