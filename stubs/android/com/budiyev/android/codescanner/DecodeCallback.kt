// Stand-in for code-scanner (com.budiyev.android.codescanner), which no Maven registry serves: only what the app calls.
package com.budiyev.android.codescanner

import com.google.zxing.Result

fun interface DecodeCallback {
    fun onDecoded(result: Result)
}
