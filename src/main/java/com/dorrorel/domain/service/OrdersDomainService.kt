/*
 * Lists the user's orders, fetches one or cancels one by passing each request straight to the API;
 * fetching and cancelling look an order up by its ID.
 */
package com.dorrorel.domain.service

import com.dorrorel.communication.model.order.UserOrder
import com.dorrorel.communication.network.service.ApiCommunicationService

import io.reactivex.Single

class OrdersDomainService(private val apiNetworkService: ApiCommunicationService) {

    fun getUserOrders(): Single<List<UserOrder>> = apiNetworkService.getUserOrders()

    fun getOrder(orderID: String): Single<UserOrder> = apiNetworkService.getOrder(orderID)

    fun cancelOrder(orderID: String): Single<UserOrder> = apiNetworkService.cancelOrder(orderID)
}
