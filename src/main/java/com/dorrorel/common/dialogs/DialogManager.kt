/*
 * Builds and shows MaterialDialog popups from the given Context, using ResourcesProvider only to
 * resolve fallback error texts. Each method creates a fresh dialog, shows it at once and wires the
 * caller's lambdas to its buttons or to its dismissal, returning nothing to the caller.
 */
package com.dorrorel.common.dialogs

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.callbacks.onDismiss
import com.dorrorel.R
import com.dorrorel.common.resources.ResourcesProvider

class DialogManager(
    val context: Context,
    val resourcesProvider: ResourcesProvider,
) {

    fun showErrorDialog(
        title: String? = null,
        description: String? = null,
        onDismiss: () -> Unit = {},
    ) {
        MaterialDialog(context).show {
            // A null title or description falls back to the generic error strings, so callers can
            // pass only the part they want to customise.
            title(text = title ?: resourcesProvider.getString(R.string.dialog_error_title))
            message(text = description ?: resourcesProvider.getString(R.string.dialog_error_message))
            positiveButton(R.string.ok)
            // Runs the caller's callback on any dismissal, including the automatic close after
            // tapping OK.
            this.onDismiss { onDismiss() }
        }
    }

    fun showInfoDialog(title: String, description: String) {
        MaterialDialog(context).show {
            title(text = title)
            message(text = description)
            positiveButton(R.string.ok)
        }
    }

    fun showUnsafeActionDialog(
        title: String, description: String, confirmText: String, onConfirmClicked: () -> Unit
    ) {
        MaterialDialog(context).show {
            title(text = title)
            message(text = description)
            positiveButton(text = confirmText) { onConfirmClicked.invoke() }
            negativeButton(R.string.dismiss)
        }
    }

    fun showUpdateRequiredDialog(
        onDismiss: () -> Unit,
        onGooglePlayButtonClick: () -> Unit
    ) {
        MaterialDialog(context).show {
            title(R.string.dialog_update_required_title)
            message(R.string.dialog_update_required_message)

            positiveButton(R.string.dialog_update_required_google_play) {
                onGooglePlayButtonClick.invoke()
            }
            negativeButton(R.string.dialog_update_required_exit) {
                onDismiss.invoke()
            }

            // Covers dismissals not made through a button, such as cancelling; the exit button
            // calls onDismiss itself.
            this.onDismiss { onDismiss.invoke() }

            // Keeps the dialog open after either button press, so tapping Google Play or Exit runs
            // its callback without closing the dialog.
            noAutoDismiss()
        }
    }

    fun showDisconnectDeviceDialog(
        onConfirmClicked: () -> Unit,
        onDismissClicked: () -> Unit = {},
    ) {
        MaterialDialog(context).show {
            title(res = R.string.dialog_pin_code_cant_login_title)
            message(res = R.string.dialog_pin_code_cant_login_message)
            positiveButton(res = R.string.disconnect) {
                onConfirmClicked()
            }
            negativeButton(res = R.string.dismiss) {
                onDismissClicked()
            }
        }
    }
}
