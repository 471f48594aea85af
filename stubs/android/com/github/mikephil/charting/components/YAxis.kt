// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves: only what the app calls.
package com.github.mikephil.charting.components

/**
 * The left axis draws its labels left of the plot, the right axis right of it.
 */
class YAxis : AxisBase()
