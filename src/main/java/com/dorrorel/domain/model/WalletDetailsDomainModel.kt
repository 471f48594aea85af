/*
 * Pairs a wallet with its transaction list and a Joda DateTime held as generationTime.
 */
package com.dorrorel.domain.model

import com.dorrorel.communication.model.transaction.Transaction
import com.dorrorel.communication.model.wallet.Wallet

import org.joda.time.DateTime

data class WalletDetailsDomainModel(val wallet: Wallet,
                                    val transactions: List<Transaction>,
                                    val generationTime: DateTime)
