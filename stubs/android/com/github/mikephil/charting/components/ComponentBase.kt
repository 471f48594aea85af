// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves: only what the app calls.
package com.github.mikephil.charting.components

/**
 * Common part of the chart's components.
 */
abstract class ComponentBase {
    var isEnabled = true
}
