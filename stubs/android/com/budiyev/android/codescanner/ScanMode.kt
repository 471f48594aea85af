// Stand-in for code-scanner (com.budiyev.android.codescanner), which no Maven registry serves: only what the app calls.
package com.budiyev.android.codescanner

/**
 * SINGLE: the preview stops after the first decoded code; startPreview scans again.
 */
enum class ScanMode { SINGLE }
