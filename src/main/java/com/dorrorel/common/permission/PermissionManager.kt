/*
 * Declares how camera permission is checked and requested, with the request code that results are
 * matched against.
 */
package com.dorrorel.common.permission

interface PermissionManager {

    companion object {
        const val PERMISSION_CODE_CAMERA = 2313
    }

    fun requestCameraPermission(onPermissionGranted: () -> Unit)

    fun hasCameraPermission(): Boolean

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray)
}
