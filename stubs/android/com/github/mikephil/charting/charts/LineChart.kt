// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves: only what the app calls.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.highlight.Highlight
import kotlin.math.abs

/**
 * Draws each data set of [data] as a line scaled into the view, with the axes' grid lines, axis
 * lines and labels. A tap highlights the nearest entry and shows [marker] over it; a second tap
 * on it clears the highlight. There is no zooming or dragging.
 */
open class LineChart : View {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The legend and description are kept but never drawn here, whereas MPAndroidChart draws both
     * by default unless they are disabled.
     */
    val legend = Legend()
    val description = Description()
    val xAxis = XAxis()
    val axisLeft = YAxis()
    val axisRight = YAxis()

    /**
     * Starts with no data set; the chart draws nothing until one with entries is set.
     */
    var data = LineData()

    var marker: MarkerView? = null

    // The stand-in never zooms or drags, so these settings are only recorded.
    var isDragEnabled = true
    var isDoubleTapToZoomEnabled = true
    private var pinchZoom = false
    private var scaleEnabled = true

    private var markersDrawn = true
    private var bordersDrawn = false
    private var highlight: Highlight? = null

    private val dp = resources.displayMetrics.density
    private val pad = 4 * dp
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10f, resources.displayMetrics)
    }

    fun setDrawMarkers(enabled: Boolean) {
        markersDrawn = enabled
    }

    fun setDrawBorders(enabled: Boolean) {
        bordersDrawn = enabled
    }

    fun setPinchZoom(enabled: Boolean) {
        pinchZoom = enabled
    }

    fun setScaleEnabled(enabled: Boolean) {
        scaleEnabled = enabled
    }

    /**
     * Where everything goes for the current data and size; null when there is nothing to draw.
     */
    private inner class Plot(
        val sets: List<LineDataSet>,
        val xMin: Float, val xMax: Float, val yMin: Float, val yMax: Float,
        val leftLabels: List<Float>, val rightLabels: List<Float>, val xLabels: List<Float>,
        val content: RectF
    ) {
        fun px(x: Float) = content.left + (x - xMin) / (xMax - xMin) * content.width()
        fun py(y: Float) = content.bottom - (y - yMin) / (yMax - yMin) * content.height()
    }

    private fun plot(): Plot? {
        val sets = data.dataSets.filter { it.values.isNotEmpty() }
        if (sets.isEmpty()) return null

        var xMin = data.xMin
        var xMax = data.xMax
        if (xMax == xMin) { xMin -= 1f; xMax += 1f }
        // 10 % room above and below the line, as the axes would leave.
        val ySpan = if (data.yMax > data.yMin) data.yMax - data.yMin else abs(data.yMax).coerceAtLeast(1f)
        val yMin = data.yMin - ySpan * 0.1f
        val yMax = data.yMax + ySpan * 0.1f

        val leftLabels = if (shows(axisLeft)) axisLeft.labelValues(yMin, yMax) else emptyList()
        val rightLabels = if (shows(axisRight)) axisRight.labelValues(yMin, yMax) else emptyList()
        val xLabels = if (shows(xAxis)) xAxis.labelValues(xMin, xMax) else emptyList()
        val leftWidth = leftLabels.maxOfOrNull { textPaint.measureText(axisLeft.valueFormatter.getAxisLabel(it, axisLeft)) + 2 * pad } ?: 0f
        val rightWidth = rightLabels.maxOfOrNull { textPaint.measureText(axisRight.valueFormatter.getAxisLabel(it, axisRight)) + 2 * pad } ?: 0f
        val xLabelHeight = if (xLabels.isEmpty()) 0f else textHeight() + 2 * pad
        val xOnTop = xAxis.position == XAxis.XAxisPosition.TOP
        val content = RectF(
            paddingLeft + leftWidth,
            paddingTop + pad + if (xOnTop) xLabelHeight else 0f,
            width - paddingRight - rightWidth,
            height - paddingBottom - pad - if (xOnTop) 0f else xLabelHeight
        )
        if (content.width() <= 0f || content.height() <= 0f) return null
        return Plot(sets, xMin, xMax, yMin, yMax, leftLabels, rightLabels, xLabels, content)
    }

    private fun textHeight() = textPaint.fontMetrics.let { it.descent - it.ascent }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With no data set that has entries, or no room left inside the padding and labels, this
        // stub draws nothing. MPAndroidChart, before any data is set, draws its no-data text
        // instead.
        val plot = plot() ?: return
        val content = plot.content

        drawYAxis(canvas, plot, axisLeft, plot.leftLabels, content.left, Paint.Align.RIGHT, content.left - pad)
        drawYAxis(canvas, plot, axisRight, plot.rightLabels, content.right, Paint.Align.LEFT, content.right + pad)
        drawXAxis(canvas, plot)
        if (bordersDrawn) {
            linePaint.color = Color.BLACK
            linePaint.strokeWidth = dp
            canvas.drawRect(content, linePaint)
        }

        for (set in plot.sets) drawDataSet(canvas, plot, set)

        val shown = highlight ?: return
        val set = plot.sets.firstOrNull { it.isHighlightEnabled } ?: return
        val entry = set.values.firstOrNull { it.x == shown.x } ?: return
        val x = plot.px(entry.x)
        val y = plot.py(entry.y)
        linePaint.color = set.highLightColor
        linePaint.strokeWidth = dp
        canvas.drawLine(x, content.top, x, content.bottom, linePaint)
        canvas.drawLine(content.left, y, content.right, y, linePaint)
        val shownMarker = marker
        if (markersDrawn && shownMarker != null) {
            shownMarker.refreshContent(entry, shown)
            shownMarker.draw(canvas, x, y)
        }
    }

    private fun shows(axis: AxisBase) = axis.isEnabled && axis.labelsDrawn

    private fun drawYAxis(
        canvas: Canvas, plot: Plot, axis: YAxis, labels: List<Float>, lineX: Float, align: Paint.Align, textX: Float
    ) {
        if (!axis.isEnabled) return
        val content = plot.content
        val py = plot::py
        linePaint.strokeWidth = dp
        if (axis.gridLinesDrawn) {
            linePaint.color = axis.gridColor
            for (value in labels) canvas.drawLine(content.left, py(value), content.right, py(value), linePaint)
        }
        if (axis.axisLineDrawn) {
            linePaint.color = axis.axisLineColor
            canvas.drawLine(lineX, content.top, lineX, content.bottom, linePaint)
        }
        textPaint.color = axis.textColor
        textPaint.textAlign = align
        for (value in labels) {
            val baseline = py(value) - (textPaint.ascent() + textPaint.descent()) / 2
            canvas.drawText(axis.valueFormatter.getAxisLabel(value, axis), textX, baseline, textPaint)
        }
    }

    private fun drawXAxis(canvas: Canvas, plot: Plot) {
        if (!xAxis.isEnabled) return
        val content = plot.content
        val labels = plot.xLabels
        val px = plot::px
        val onTop = xAxis.position == XAxis.XAxisPosition.TOP
        linePaint.strokeWidth = dp
        if (xAxis.gridLinesDrawn) {
            linePaint.color = xAxis.gridColor
            for (value in labels) canvas.drawLine(px(value), content.top, px(value), content.bottom, linePaint)
        }
        val lineY = if (onTop) content.top else content.bottom
        if (xAxis.axisLineDrawn) {
            linePaint.color = xAxis.axisLineColor
            canvas.drawLine(content.left, lineY, content.right, lineY, linePaint)
        }
        textPaint.color = xAxis.textColor
        val baseline = if (onTop) content.top - pad - textPaint.descent() else content.bottom + pad - textPaint.ascent()
        labels.forEachIndexed { index, value ->
            textPaint.textAlign = when {
                !xAxis.avoidFirstLastClipping || labels.size < 2 -> Paint.Align.CENTER
                index == 0 -> Paint.Align.LEFT
                index == labels.lastIndex -> Paint.Align.RIGHT
                else -> Paint.Align.CENTER
            }
            canvas.drawText(xAxis.valueFormatter.getAxisLabel(value, xAxis), px(value), baseline, textPaint)
        }
    }

    private fun drawDataSet(canvas: Canvas, plot: Plot, set: LineDataSet) {
        val content = plot.content
        val px = plot::px
        val py = plot::py
        val points = set.values
        val xs = points.map { px(it.x) }
        val ys = points.map { py(it.y) }
        val path = Path()
        path.moveTo(xs[0], ys[0])
        for (i in 1 until points.size) {
            if (set.mode == LineDataSet.Mode.CUBIC_BEZIER) {
                // Each control point follows the slope between the point's two neighbours.
                val before = (i - 2).coerceAtLeast(0)
                val after = (i + 1).coerceAtMost(points.lastIndex)
                path.cubicTo(
                    xs[i - 1] + (xs[i] - xs[before]) * CUBIC_INTENSITY, ys[i - 1] + (ys[i] - ys[before]) * CUBIC_INTENSITY,
                    xs[i] - (xs[after] - xs[i - 1]) * CUBIC_INTENSITY, ys[i] - (ys[after] - ys[i - 1]) * CUBIC_INTENSITY,
                    xs[i], ys[i]
                )
            } else {
                path.lineTo(xs[i], ys[i])
            }
        }

        if (set.filled) {
            val fillPath = Path(path)
            fillPath.lineTo(xs.last(), content.bottom)
            fillPath.lineTo(xs[0], content.bottom)
            fillPath.close()
            val drawable = set.fillDrawable
            if (drawable != null) {
                canvas.save()
                canvas.clipPath(fillPath)
                drawable.setBounds(content.left.toInt(), content.top.toInt(), content.right.toInt(), content.bottom.toInt())
                drawable.draw(canvas)
                canvas.restore()
            } else {
                fillPaint.color = set.color
                fillPaint.alpha = 85
                canvas.drawPath(fillPath, fillPaint)
            }
        }

        linePaint.color = set.color
        linePaint.strokeWidth = 1.5f * dp
        canvas.drawPath(path, linePaint)

        points.forEachIndexed { i, entry ->
            val x = xs[i]
            val y = ys[i]
            if (set.circlesDrawn) {
                fillPaint.color = set.color
                // Circle sizes and the white hole are fixed here, while MPAndroidChart lets each
                // data set choose its circle radius, hole radius and hole colour.
                canvas.drawCircle(x, y, 4 * dp, fillPaint)
                if (set.circleHoleDrawn) {
                    fillPaint.color = Color.WHITE
                    canvas.drawCircle(x, y, 2 * dp, fillPaint)
                }
            }
            if (set.valuesDrawn) {
                textPaint.color = set.color
                textPaint.textAlign = Paint.Align.CENTER
                // Values are formatted with the right axis's formatter and no axis, where
                // MPAndroidChart uses each data set's own value formatter.
                canvas.drawText(axisRight.valueFormatter.getAxisLabel(entry.y, null), x, y - 6 * dp, textPaint)
            }
        }
    }

    /**
     * A tap highlights the entry nearest to it, or clears the highlight when it is that entry
     * again. Click listeners still get the tap.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        super.onTouchEvent(event)
        val plot = plot()
        if (event.actionMasked == MotionEvent.ACTION_UP && plot != null) {
            val set = plot.sets.firstOrNull { it.isHighlightEnabled }
            if (set != null) {
                val nearest: Entry = set.values.minByOrNull { abs(plot.px(it.x) - event.x) }!!
                highlight = if (highlight?.x == nearest.x) null else Highlight(nearest.x, nearest.y)
                invalidate()
            }
        }
        return true
    }

    private companion object {
        const val CUBIC_INTENSITY = 0.2f
    }
}
