// Stand-in for ThirtyInch (net.grandcentrix.thirtyinch), which no Maven registry serves: only what the app calls.
package net.grandcentrix.thirtyinch

import android.os.Bundle
import androidx.fragment.app.Fragment

/**
 * The fragment is the presenter's view: the presenter is made in onCreate, attached in onStart,
 * detached in onStop and destroyed in onDestroy.
 */
abstract class TiFragment<P : TiPresenter<V>, V : TiView> : Fragment() {

    lateinit var presenter: P
        private set

    abstract fun providePresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = providePresenter().apply { create() }
    }

    override fun onStart() {
        super.onStart()
        @Suppress("UNCHECKED_CAST")
        presenter.attachView(this as V)
    }

    override fun onStop() {
        presenter.detachView()
        super.onStop()
    }

    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }
}
