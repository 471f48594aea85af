// Stand-in for ThirtyInch (net.grandcentrix.thirtyinch), which no Maven registry serves: only what the app calls.
package net.grandcentrix.thirtyinch

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The activity is the presenter's view: the presenter is made once in onCreate (kept across a
 * configuration change), attached in onStart, detached in onStop and destroyed in onDestroy
 * unless the activity is only being recreated.
 */
abstract class TiActivity<P : TiPresenter<V>, V : TiView> : AppCompatActivity() {

    lateinit var presenter: P
        private set

    abstract fun providePresenter(): P

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        presenter = lastCustomNonConfigurationInstance as P? ?: providePresenter().apply { create() }
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onRetainCustomNonConfigurationInstance(): Any = presenter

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
        if (!isChangingConfigurations) presenter.destroy()
        super.onDestroy()
    }
}
