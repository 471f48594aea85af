/*
 * Wraps one scheduler pair into reusable transformers for each RxJava 2 stream type, applied with
 * compose(). Every transformer subscribes upstream on the first scheduler, so source work runs
 * there, then delivers events on the second. Callers can pass any pair, such as immediate
 * schedulers in tests.
 */
package com.dorrorel.base

import io.reactivex.Completable
import io.reactivex.CompletableTransformer
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Maybe
import io.reactivex.MaybeTransformer
import io.reactivex.Observable
import io.reactivex.ObservableTransformer
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.SingleTransformer

class RxTransformerProvider(
        private val subscribeOnScheduler: Scheduler,
        private val observerOnScheduler: Scheduler
) {
    /**
     * observeOn comes last because it moves only the events emitted below it.
     */
    fun <T> getSingleSchedulers(): SingleTransformer<T, T> = SingleTransformer { upstream ->
        upstream.subscribeOn(subscribeOnScheduler)
                .observeOn(observerOnScheduler)
    }

    fun <T> getObservableSchedulers(): ObservableTransformer<T, T> = ObservableTransformer { upstream ->
        upstream.subscribeOn(subscribeOnScheduler)
                .observeOn(observerOnScheduler)
    }

    /**
     * The declared in/out variance makes the lambda name MaybeTransformer<T, T> explicitly.
     */
    fun <T> getMaybeSchedulers(): MaybeTransformer<in T, out T> = MaybeTransformer<T, T> { upstream ->
        upstream.subscribeOn(subscribeOnScheduler)
                .observeOn(observerOnScheduler)
    }

    /**
     * Not generic: it moves only completion and error signals.
     */
    fun getCompletableSchedulers(): CompletableTransformer = CompletableTransformer { upstream ->
        upstream.subscribeOn(subscribeOnScheduler)
                .observeOn(observerOnScheduler)
    }

    fun <T> getFlowableSchedulers(): FlowableTransformer<T, T> = FlowableTransformer { upstream ->
        upstream.subscribeOn(subscribeOnScheduler)
                .observeOn(observerOnScheduler)
    }
}
