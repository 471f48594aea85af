package com.dorrorel.ui.charts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dorrorel.R
import com.dorrorel.base.BaseMVPLayout
import com.dorrorel.communication.model.chart.ChartPoint

class LineLineChartLayout : BaseMVPLayout<LineChartPresenter, LineChartView>, LineChartView{

    /**
     * Every constructor sets this, because onFinishInflate and the window attach and detach read
     * it and would throw if it were unset.
     */
    private lateinit var presenter: LineChartPresenter

    constructor(context: Context) : super(context){
        providePresenter()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        providePresenter()
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        providePresenter()
    }

    override fun initView() {}

    override fun providePresenter(): LineChartPresenter {
        presenter = LineChartPresenter(
            resourcesProvider,
            rxTransformerProvider,
            chartDomainService
        )

        presenter.create()
        return presenter
    }

    override fun onFinishInflate(){
        super.onFinishInflate()
        // Android calls this only after XML inflation; an instance built in code attaches as the
        // view when it joins a window.
        presenter.attachView(this)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-attaches after a detach from the window, so later chart results reach this view.
        presenter.attachView(this)
    }

    override fun onDetachedFromWindow() {
        // Detaching before super means results that arrive later never reach a view that has left
        // the window.
        presenter.detachView()
        super.onDetachedFromWindow()
    }

    override fun showChart() {
        // R.id.lineChartView must be a child of this layout, or this lookup fails.
        findViewById<com.dorrorel.common.view.linechartview.LineChartView>(R.id.lineChartView).visibility = View.VISIBLE
    }

    override fun hideChart() {
        findViewById<com.dorrorel.common.view.linechartview.LineChartView>(R.id.lineChartView).visibility = View.GONE
    }

    override fun updateChartPoints(chartPoints: List<ChartPoint>) {
        findViewById<com.dorrorel.common.view.linechartview.LineChartView>(R.id.lineChartView).load(chartPoints)
    }

    override fun loadMarketChart(
        baseCurrency: String,
        quoteCurrency: String,
        onChartLoadFinished: () -> Unit
    ) {
        presenter.onLoadMarketChart(baseCurrency, quoteCurrency, onChartLoadFinished)
    }

}
