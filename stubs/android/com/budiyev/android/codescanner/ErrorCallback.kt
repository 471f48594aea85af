// Stand-in for code-scanner (com.budiyev.android.codescanner), which no Maven registry serves: only what the app calls.
package com.budiyev.android.codescanner

fun interface ErrorCallback {
    fun onError(error: Throwable)
}
