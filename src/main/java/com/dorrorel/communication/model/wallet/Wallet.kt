package com.dorrorel.communication.model.wallet

import java.math.BigDecimal

/**
 * A user wallet.
 *
 * @property amountAvailable Amount available.
 * @property amountPending Amount pending.
 * @property amountReserved Amount reserved.
 * @property amountTotal Total wallet amount.
 * @property currency Wallet currency code.
 * @property estimatedBalanceBtc Estimated balance in bitcoins.
 * @property estimatedBalanceUsd Estimated balance in U.S. dollars.
 * @property fullCurrencyName Full currency name.
 * @property iconUrl Wallet icon URL.
 * @property isCrypto True if wallet is a crypto wallet, false otherwise.
 */
data class Wallet(
        val amountAvailable: BigDecimal,
        val amountPending: BigDecimal,
        val amountReserved: BigDecimal,
        val amountTotal: BigDecimal,
        val currency: String,
        val estimatedBalanceBtc: BigDecimal,
        val estimatedBalanceUsd: BigDecimal,
        val fullCurrencyName: String,
        val iconUrl: String,
        val isCrypto: Boolean
)
