// Stand-in for ThirtyInch's Kotlin extensions (net.grandcentrix.thirtyinch.kotlin), which no Maven registry serves.
package net.grandcentrix.thirtyinch.kotlin

import net.grandcentrix.thirtyinch.TiPresenter
import net.grandcentrix.thirtyinch.TiView

/**
 * Runs [block] on the main thread with the view as both receiver and argument, so callers write
 * `{ showX() }`, `{ it.showX() }` or `{ view -> view.showX() }`. With no view attached it waits
 * for the next attach.
 */
fun <V : TiView> TiPresenter<V>.deliverToView(block: V.(V) -> Unit) = sendToView(block)
