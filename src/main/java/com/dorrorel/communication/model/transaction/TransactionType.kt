/*
 * Maps text onto a transaction type, case-insensitively.
 */
package com.dorrorel.communication.model.transaction

import java.util.Locale

/**
 * Type of transaction.
 */
enum class TransactionType {
    TRANSACTION,
    OTHER
    ;
    companion object {
        /**
         * Anything but transaction, empty included, yields OTHER rather than failing.
         */
        fun fromString(value: String) = when (value.toLowerCase(Locale.getDefault())) {
            "transaction" -> TRANSACTION
            else -> OTHER
        }
    }
}
