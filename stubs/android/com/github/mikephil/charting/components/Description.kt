// Stand-in for MPAndroidChart (com.github.mikephil.charting), which no Maven registry serves: only what the app calls.
package com.github.mikephil.charting.components

/**
 * The stand-in chart draws no description text; only the switch the app sets is kept.
 */
class Description : ComponentBase()
