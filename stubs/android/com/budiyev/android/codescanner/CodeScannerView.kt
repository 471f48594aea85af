// Stand-in for code-scanner (com.budiyev.android.codescanner), which no Maven registry serves: only what the app calls.
package com.budiyev.android.codescanner

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The area the camera preview would fill; a plain frame here.
 */
class CodeScannerView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs)
