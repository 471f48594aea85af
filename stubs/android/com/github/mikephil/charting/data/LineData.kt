// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves: only what the app calls.
package com.github.mikephil.charting.data

/**
 * The data sets a LineChart draws and their joint bounds.
 */
class LineData(vararg dataSets: LineDataSet) {

    internal val dataSets = dataSets.toList()

    internal var xMin = 0f
    internal var xMax = 0f
    internal var yMin = 0f
    internal var yMax = 0f

    init {
        notifyDataChanged()
    }

    /**
     * Null when there is no data set at [index].
     */
    fun getDataSetByIndex(index: Int): LineDataSet? = dataSets.getOrNull(index)

    /**
     * Recomputes the joint bounds from the data sets' own bounds.
     */
    fun notifyDataChanged() {
        val sets = dataSets.filter { it.values.isNotEmpty() }
        xMin = sets.minOfOrNull { it.xMin } ?: 0f
        xMax = sets.maxOfOrNull { it.xMax } ?: 0f
        yMin = sets.minOfOrNull { it.yMin } ?: 0f
        yMax = sets.maxOfOrNull { it.yMax } ?: 0f
    }
}
