/*
 * An abstract FrameLayout base for MVP views. Each constructor first builds a resources provider
 * and a dialog manager from the context, then inflates R.layout.view_trading_chart into this
 * layout. onFinishInflate afterwards calls initView. Koin supplies rxTransformerProvider and
 * chartDomainService lazily. Errors reported by the presenter appear through dialogManager.
 */
package com.dorrorel.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dorrorel.R
import com.dorrorel.common.dialogs.DialogManager
import com.dorrorel.common.resources.AndroidResourcesProvider
import com.dorrorel.common.resources.ResourcesProvider
import com.dorrorel.domain.service.ChartDomainService
import org.koin.core.KoinComponent
import org.koin.core.inject

abstract class BaseMVPLayout<out P : BaseMVPPresenter<V>, V : BaseMVPView> : FrameLayout,
    BaseMVPView, KoinComponent {

    /**
     * Both are Koin lazy delegates, resolved on first read, so Koin must be started before either
     * property is used.
     */
    val rxTransformerProvider: RxTransformerProvider by inject()
    val chartDomainService: ChartDomainService by inject()

    /**
     * Every constructor assigns these before inflating, so they are already set when
     * onFinishInflate and initView run.
     */
    lateinit var resourcesProvider: ResourcesProvider
    lateinit var dialogManager: DialogManager

    constructor(context: Context) : super(context) {
        initDependencies()
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initDependencies()
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initDependencies()
        inflateLayout()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        initView()
    }

    abstract fun providePresenter(): P

    /**
     * dialogManager is built from resourcesProvider, so the provider has to be assigned first.
     */
    private fun initDependencies() {
        resourcesProvider = AndroidResourcesProvider(context)
        dialogManager = DialogManager(context, resourcesProvider)
    }

    private fun inflateLayout() {
        val inflater = LayoutInflater.from(context)
        // With attachToRoot set to true, the inflated views become children of this layout, and
        // every subclass gets this same layout.
        inflater.inflate(R.layout.view_trading_chart, this, true)
    }

    override fun closeView() {
    }

    override fun openWebUrl(url: String, customTab: Boolean) {
    }

    /**
     * The presenter's finishing-error dialog arrives here, and onDismiss is passed unchanged to
     * the dialog manager.
     */
    override fun showError(title: String?, description: String?, onDismiss: () -> Unit) {
        dialogManager.showErrorDialog(title, description, onDismiss)
    }

}
