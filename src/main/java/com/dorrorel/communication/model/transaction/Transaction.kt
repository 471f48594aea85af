package com.dorrorel.communication.model.transaction

import java.math.BigDecimal
import org.joda.time.DateTime

/**
 * A transaction.
 *
 * @property amount Transaction amount.
 * @property currency Transaction currency.
 * @property dateTime Transaction timestamp.
 * @property type Transaction type.
 * @property outcome Transaction outcome.
 * @property uuid Transaction UUID.
 */
data class Transaction(
        val amount: BigDecimal,
        var currency: String?,
        val dateTime: DateTime,
        val type: TransactionType,
        val outcome: TransactionOutcome,
        val uuid: String
)
