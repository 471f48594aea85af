package com.dorrorel.communication.network.dto.market

import com.dorrorel.common.utils.IconUtil
import com.dorrorel.common.utils.MarketUtil
import com.dorrorel.communication.model.market.Market
import com.dorrorel.communication.network.dto.BaseApiResponseDTO
import java.math.BigDecimal

data class MarketResponseDTO(
    val balance: BigDecimal,
    val baseCurrency: String,
    val change: String,
    val coin: String,
    val lastPre24TransactionPrice: BigDecimal,
    val lastPrice: BigDecimal,
    val name: String,
    val quoteCurrency: String,
    val spread: BigDecimal,
    val suspended: Boolean,
    val volume: BigDecimal,
    val volumeBtc: BigDecimal,
    val volumeBtcSort: BigDecimal
) : BaseApiResponseDTO<Market> {
    /**
     * The raw change string feeds both change and tendency. Spread, the volume fields and
     * lastPre24TransactionPrice are not copied into Market.
     */
    override fun toModel(): Market {
        // price comes from lastPrice, and iconUrl is built from baseCurrency, not read from the
        // response.
        return Market(
            balance = balance,
            baseCurrency = baseCurrency,
            change = MarketUtil.parseChange(change),
            coin = coin,
            iconUrl = IconUtil.getCurrencyIconUrl(baseCurrency),
            name = name,
            price = lastPrice,
            suspended = suspended,
            tendency = MarketUtil.parseMarketTendency(change),
            quoteCurrency = quoteCurrency
        )
    }
}
