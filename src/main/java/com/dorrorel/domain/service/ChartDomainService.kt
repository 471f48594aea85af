/*
 * Fetches chart bars for a currency pair over a time range at a given resolution, passing every
 * argument unchanged to the API.
 */
package com.dorrorel.domain.service

import com.dorrorel.communication.model.chart.ChartBar
import com.dorrorel.communication.network.service.ApiCommunicationService

import io.reactivex.Single

class ChartDomainService(private val apiNetworkService: ApiCommunicationService) {

    fun getChartData(baseCurrency: String, quoteCurrency: String, resolution: String,
                     startTimestamp: Long, endTimestamp: Long): Single<List<ChartBar>> =
            apiNetworkService.getChartData(baseCurrency, quoteCurrency, resolution, startTimestamp, endTimestamp)
}
