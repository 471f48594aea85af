// Stand-in for code-scanner (com.budiyev.android.codescanner), which no Maven registry serves: only what the app calls.
package com.budiyev.android.codescanner

/**
 * Recorded only: the stand-in camera's frame is always in focus.
 */
enum class AutoFocusMode { SAFE }
