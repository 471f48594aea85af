/*
 * Converts a transaction record from the API response into the Transaction model through toModel,
 * turning its two string fields into enum values.
 */
package com.dorrorel.communication.network.dto.transaction

import com.dorrorel.communication.model.transaction.Transaction
import com.dorrorel.communication.model.transaction.TransactionOutcome
import com.dorrorel.communication.model.transaction.TransactionType
import com.dorrorel.communication.network.dto.BaseApiResponseDTO
import java.math.BigDecimal
import org.joda.time.DateTime

data class TransactionDTO(
    val amount: BigDecimal,
    val createdAt: DateTime,
    val operation: String,
    val type: String,
    val uuid: String
) : BaseApiResponseDTO<Transaction> {

    /**
     * Arguments are positional: the second is always null, and operation, not type, is the string
     * passed to TransactionOutcome.fromString.
     */
    override fun toModel(): Transaction = Transaction(
        amount,
        null,
        createdAt,
        TransactionType.fromString(type),
        TransactionOutcome.fromString(operation),
        uuid
    )

}
