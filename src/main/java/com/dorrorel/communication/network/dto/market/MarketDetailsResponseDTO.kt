package com.dorrorel.communication.network.dto.market

import com.dorrorel.common.utils.MarketUtil
import com.dorrorel.communication.model.market.MarketDetails
import com.dorrorel.communication.network.dto.BaseApiResponseDTO
import java.math.BigDecimal

data class MarketDetailsResponseDTO(
    val btcPrice: BigDecimal,
    val change: String,
    val lastPrice: BigDecimal,
    val price24high: BigDecimal,
    val price24low: BigDecimal,
    val volumeBase: BigDecimal,
    val volumeQuote: BigDecimal,
    val yourWalletBase: BigDecimal,
    val yourWalletQuote: BigDecimal
) : BaseApiResponseDTO<MarketDetails> {
    /**
     * Both change and tendency are parsed from the same raw change string, so they always
     * reflect one server value. btcPrice and volumeQuote are not carried into MarketDetails.
     */
    override fun toModel(): MarketDetails {
        return MarketDetails(
            change = MarketUtil.parseChange(change),
            lastPrice = lastPrice,
            price24high = price24high,
            price24low = price24low,
            tendency = MarketUtil.parseMarketTendency(change),
            volumeBase = volumeBase,
            yourWalletBase = yourWalletBase,
            yourWalletQuote = yourWalletQuote
        )
    }
}
