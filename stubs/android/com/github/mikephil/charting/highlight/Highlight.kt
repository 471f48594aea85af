// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves: only what the app calls.
package com.github.mikephil.charting.highlight

/**
 * The entry position the user tapped on the chart.
 */
class Highlight(val x: Float, val y: Float)
