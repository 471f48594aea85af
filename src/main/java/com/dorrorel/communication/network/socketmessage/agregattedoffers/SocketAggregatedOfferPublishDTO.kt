/*
 * Fixes the publish shape to AggregatedOfferDTO, so the payload pairs a channel name with
 * aggregated offer data; event and data are both nullable, so readers must handle either one being
 * absent.
 */
package com.dorrorel.communication.network.socketmessage.agregattedoffers

import com.dorrorel.communication.network.dto.offer.AggregatedOfferDTO
import com.dorrorel.communication.network.socketmessage.BaseSocketPublishDTO

data class SocketAggregatedOfferPublishDTO(
    override val event: String?,
    override val data: BaseSocketPublishDTO.BaseSocketPublishDataDTO<AggregatedOfferDTO>?,
) : BaseSocketPublishDTO<AggregatedOfferDTO>
