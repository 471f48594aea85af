/*
 * A base ThirtyInch presenter that runs Completable, Single, Observable and Flowable sources on
 * schedulers taken from RxTransformerProvider. It subscribes each source with the caller's
 * callbacks and adds every subscription to one CompositeDisposable, which onDestroy disposes.
 * Errors from all four entry points pass through handleError. That either forwards them to the
 * caller's onError or delivers a dialog to the view whose dismissal closes the view.
 */
package com.dorrorel.base

import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.communication.network.NetworkCommunicationCodes
import com.dorrorel.communication.network.exception.DorroRelCommunicationException
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo
import java.net.UnknownHostException
import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.kotlin.deliverToView

open class BaseMVPPresenter<V : BaseMVPView>(
    val resourcesProvider: ResourcesProvider,
    private val rxTransformerProvider: RxTransformerProvider
) : TiPresenter<V>() {

    /**
     * This holds every subscription made by execute and observe. Once it has been disposed in
     * onDestroy, RxJava disposes any subscription added afterwards right away.
     */
    private val disposableHandler = CompositeDisposable()

    /**
     * The Disposable is returned so a caller can cancel one call early, and it also stays in
     * disposableHandler.
     */
    fun execute(completable: Completable,
                onSuccess: () -> Unit,
                onError: (throwable: Throwable) -> Unit
    ): Disposable {
        // compose applies the provider's scheduler transformer before subscribe, so the threads
        // the callbacks run on depend on that transformer.
        return completable.compose(rxTransformerProvider.getCompletableSchedulers())
            .subscribe(Action { onSuccess() }, Consumer { handleError(it, onError) })
            .addTo(disposableHandler)
    }

    /**
     * Single<out T> accepts a source of any subtype of T, and onSuccess still receives it as T.
     */
    fun <T> execute(single: Single<out T>,
                    onSuccess: (t: T) -> Unit,
                    onError: (throwable: Throwable) -> Unit
    ): Disposable {
        return single.compose(rxTransformerProvider.getSingleSchedulers<T>())
            .subscribe(Consumer<T> { onSuccess(it) }, Consumer { handleError(it, onError) })
            .addTo(disposableHandler)
    }

    fun <T> execute(observable: Observable<out T>,
                    onSuccess: (t: T) -> Unit,
                    onError: (throwable: Throwable) -> Unit
    ): Disposable {
        return observable.compose(rxTransformerProvider.getObservableSchedulers<T>())
            .subscribe(Consumer<T> { onSuccess(it) }, Consumer { handleError(it, onError) })
            .addTo(disposableHandler)
    }

    /**
     * A Flowable can emit many items, so onSuccess may run once per item until the stream
     * completes or fails.
     */
    fun <T> observe(flowable: Flowable<out T>,
                    onSuccess: (t: T) -> Unit,
                    onError: (throwable: Throwable) -> Unit
    ): Disposable {
        return flowable.compose(rxTransformerProvider.getFlowableSchedulers<T>())
            .subscribe(Consumer<T> { onSuccess(it) }, Consumer { handleError(it, onError) })
            .addTo(disposableHandler)
    }

    /**
     * Invalid-session codes and UnknownHostException end the screen through a dialog and never
     * reach onError. Every other error, including other DorroRelCommunicationException codes, goes
     * to onError.
     */
    private fun handleError(throwable: Throwable, onError: (throwable: Throwable) -> Unit) {
        if (throwable is DorroRelCommunicationException) {
            if (NetworkCommunicationCodes.isInvalidSessionErrorCode(throwable.code)) {
                showFinishingErrorDialog(throwable)
            } else {
                onError(throwable)
            }
        } else if (throwable is UnknownHostException) {
            showFinishingErrorDialog(throwable)
        } else {
            onError(throwable)
        }
    }

    private fun showFinishingErrorDialog(throwable: Throwable) {
        // deliverToView hands the block to the view through ThirtyInch, so the dialog is shown on
        // the attached view rather than called directly from the presenter.
        deliverToView {
            // No title is passed, only the exception message, and dismissing the dialog calls
            // closeView on the view.
            showError(description = throwable.message) {
                closeView()
            }
        }
    }

    /**
     * Disposing here cancels pending subscriptions, so no callback runs after the presenter is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposableHandler.dispose()
    }

}
