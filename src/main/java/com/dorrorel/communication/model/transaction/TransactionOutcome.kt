/*
 * Maps case-insensitive text onto a credit or debit outcome.
 */
package com.dorrorel.communication.model.transaction

import java.util.Locale

/**
 * Outcome of a transaction.
 */
enum class TransactionOutcome {
    CREDIT,
    DEBIT
    ;
    companion object {
        fun fromString(value: String) = when (value.toLowerCase(Locale.getDefault())) {
            "credit" -> CREDIT
            "debit" -> DEBIT
            else -> {
                // Any other text, empty included, throws a plain Throwable, not an Exception.
                throw Throwable("Invalid TransactionOutcome type: $value")
            }
        }
    }
}
