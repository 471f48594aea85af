// Stand-in for ThirtyInch (net.grandcentrix.thirtyinch), which no Maven registry serves: only what the app calls.
package net.grandcentrix.thirtyinch

import android.os.Handler
import android.os.Looper

/**
 * Lifecycle: create, then attachView / detachView any number of times, then destroy.
 * Actions sent while no view is attached wait in a queue and run, in order, on the next attach.
 */
abstract class TiPresenter<V : TiView> {

    /**
     * The attached view, or null between detachView and the next attachView.
     */
    var view: V? = null
        private set

    private var created = false
    private var destroyed = false
    private val postponedActions = ArrayList<V.(V) -> Unit>()

    fun create() {
        check(!destroyed) { "Presenter is destroyed" }
        created = true
    }

    /**
     * onAttachView runs first, with the view already set, then the queued actions.
     */
    fun attachView(view: V) {
        check(created && !destroyed) { "attachView needs a created, not destroyed presenter" }
        this.view = view
        onAttachView(view)
        while (postponedActions.isNotEmpty() && this.view === view) {
            postponedActions.removeAt(0).invoke(view, view)
        }
    }

    fun detachView() {
        view = null
    }

    fun destroy() {
        if (destroyed) return
        view = null
        postponedActions.clear()
        destroyed = true
        onDestroy()
    }

    protected open fun onAttachView(view: V) {}

    protected open fun onDestroy() {}

    /**
     * Runs the action on the main thread: at once if a view is attached, else on the next attach.
     * Dropped once the presenter is destroyed.
     */
    internal fun sendToView(action: V.(V) -> Unit) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { sendToView(action) }
            return
        }
        if (destroyed) return
        val attachedView = view
        if (attachedView != null) attachedView.action(attachedView) else postponedActions.add(action)
    }
}
