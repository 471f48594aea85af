/*
 * Picks the icon and tint for a transaction from its type and whether it is a debit or a credit.
 * The drawable is chosen by type, falling back to the outcome, and is then tinted with a
 * theme-dependent outcome colour resolved through ResourcesProvider.
 */
package com.dorrorel.common.utils

import android.graphics.drawable.Drawable
import com.dorrorel.R
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.common.theme.ThemeManager
import com.dorrorel.communication.model.transaction.TransactionOutcome
import com.dorrorel.communication.model.transaction.TransactionType

object TransactionUtil {

    fun getTransactionOutcomeColorRes(transactionOutcome: TransactionOutcome) = when (transactionOutcome) {
        TransactionOutcome.DEBIT -> if (ThemeManager.isDarkThemeEnabled()) {
            R.color.pinky_red
        } else {
            R.color.dull_red
        }
        TransactionOutcome.CREDIT -> if (ThemeManager.isDarkThemeEnabled()) {
            R.color.greenblue
        } else {
            R.color.emerald
        }
    }

    fun createTransactionTypeIcon(
        resourcesProvider: ResourcesProvider,
        transactionType: TransactionType,
        transactionOutcome: TransactionOutcome
    ): Drawable {
        // mutate() gives this drawable its own state, so setTint does not recolour other drawables
        // loaded from the same resource.
        return resourcesProvider.getDrawable(
            getTransactionTypeRes(transactionType, transactionOutcome)
        ).mutate().apply {
            setTint(resourcesProvider.getColor(getTransactionOutcomeColorRes(transactionOutcome)))
        }
    }

    /**
     * TRANSACTION always gets the transaction icon whatever the outcome; other types use the
     * deposit icon for a credit and the withdrawal icon for a debit.
     */
    private fun getTransactionTypeRes(
        transactionType: TransactionType,
        transactionOutcome: TransactionOutcome
    ) = if (transactionType == TransactionType.TRANSACTION) {
        R.drawable.ic_transaction_white
    } else {
        when (transactionOutcome) {
            TransactionOutcome.CREDIT -> R.drawable.ic_deposit_white
            TransactionOutcome.DEBIT -> R.drawable.ic_withdrawal_white
        }
    }
}
