/*
 * Loads wallets and wallet details, recording fiat currencies locally along the way. getAllWallets
 * saves each non-crypto wallet's currency after a successful fetch, and hasSavedFiatCurrencies
 * reads that stored state back. getWalletDetailsData combines a wallet, its transaction history
 * and a timestamp into one model.
 */
package com.dorrorel.domain.service

import com.dorrorel.common.values.Constants
import com.dorrorel.communication.local.persistence.PersistentStorage
import com.dorrorel.communication.model.transaction.Transaction
import com.dorrorel.communication.model.wallet.Wallet
import com.dorrorel.communication.network.service.ApiCommunicationService
import com.dorrorel.domain.model.WalletDetailsDomainModel

import io.reactivex.Single
import io.reactivex.functions.Function3

import org.joda.time.DateTime

class WalletsDomainService(private val apiNetworkService: ApiCommunicationService,
                           private val apiMockService: ApiCommunicationService,
                           private val persistentStorage: PersistentStorage) {

    fun getAllWallets(): Single<List<Wallet>> {
        return apiNetworkService.getAllWallets()
                .doOnSuccess { walletsList ->
                    walletsList
                            .filter { !it.isCrypto }
                            .forEach { persistentStorage.saveFiatCurrency(it.currency) }
                }
    }

    fun getWalletDetailsData(baseCurrency: String): Single<WalletDetailsDomainModel> {
        return Single.zip(
                apiNetworkService.getWallet(baseCurrency),
                apiNetworkService.getWalletTransactionHistory(baseCurrency),
                Single.just(DateTime.now(Constants.APPLICATION_TIMEZONE)),
                Function3 { wallet: Wallet, transactions: List<Transaction>, generationTime: DateTime ->
                    WalletDetailsDomainModel(wallet, transactions, generationTime)
                }
        )
    }

    fun hasSavedFiatCurrencies() = persistentStorage.hasSavedFiatCurrencies()
}
