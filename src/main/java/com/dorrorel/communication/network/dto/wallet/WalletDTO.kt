/*
 * Converts a wallet balance from the API response into the Wallet model through toModel, deriving
 * a total amount and an icon URL from the response fields.
 */
package com.dorrorel.communication.network.dto.wallet

import com.dorrorel.common.utils.IconUtil
import com.dorrorel.communication.model.wallet.Wallet
import com.dorrorel.communication.network.dto.BaseApiResponseDTO
import java.math.BigDecimal

data class WalletDTO(
    val available: BigDecimal,
    val currency: String,
    val estimatedBalanceBtc: BigDecimal,
    val estimatedBalanceUsd: BigDecimal,
    val isCrypto: Boolean,
    val pending: BigDecimal,
    val reserved: BigDecimal,
    val symbol: String
) : BaseApiResponseDTO<Wallet> {

    /**
     * amountTotal adds only available and reserved, so available 1.5 and reserved 0.5 give 2.0
     * whatever pending is; symbol becomes currency, while the response's currency string becomes
     * fullCurrencyName.
     */
    override fun toModel(): Wallet = Wallet(
        amountAvailable = available,
        amountPending = pending,
        amountReserved = reserved,
        amountTotal = available + reserved,
        currency = symbol,
        estimatedBalanceUsd = estimatedBalanceUsd,
        estimatedBalanceBtc = estimatedBalanceBtc,
        fullCurrencyName = currency,
        iconUrl = IconUtil.getCurrencyIconUrl(symbol),
        isCrypto = isCrypto
    )

}
