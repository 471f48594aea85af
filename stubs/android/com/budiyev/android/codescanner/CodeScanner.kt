// Stand-in for code-scanner (com.budiyev.android.codescanner), which no Maven registry serves: only what the app calls.
package com.budiyev.android.codescanner

import android.content.Context
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer

/**
 * Scans the frames of [DeviceCamera] for codes. startPreview starts a background thread that takes
 * a frame every [FRAME_INTERVAL_MS] and decodes it until a code is found (then, in SINGLE mode,
 * the preview stops) or the preview is released. decodeCallback and errorCallback are called on
 * that thread; errorCallback when the camera gives no frame.
 */
class CodeScanner(context: Context, view: CodeScannerView) {

    var camera = CAMERA_BACK
    var formats: List<BarcodeFormat> = ALL_FORMATS
    var scanMode = ScanMode.SINGLE
    var autoFocusMode = AutoFocusMode.SAFE
    var isTouchFocusEnabled = true
    var isAutoFocusEnabled = true
    var decodeCallback: DecodeCallback? = null
    var errorCallback: ErrorCallback? = null

    /**
     * Counts previews; a decode whose preview has since ended delivers nothing.
     */
    private var previewId = 0
    private var previewActive = false

    /**
     * Does nothing while a preview is already running.
     */
    @Synchronized
    fun startPreview() {
        if (previewActive) return
        previewActive = true
        val id = ++previewId
        val hints = mapOf(DecodeHintType.POSSIBLE_FORMATS to formats, DecodeHintType.TRY_HARDER to true)
        Thread({
            try {
                val reader = MultiFormatReader().apply { setHints(hints) }
                while (isPreviewRunning(id)) {
                    val frame = DeviceCamera.captureFrame()
                    val source = RGBLuminanceSource(frame.width, frame.height, frame.pixels)
                    val result = try {
                        reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
                    } catch (e: NotFoundException) {
                        null
                    }
                    if (result != null) {
                        if (endPreview(id)) decodeCallback?.onDecoded(result)
                        break
                    }
                    Thread.sleep(FRAME_INTERVAL_MS)
                }
            } catch (e: Exception) {
                if (endPreview(id)) errorCallback?.onError(e)
            }
        }, "CodeScanner decoder").apply { isDaemon = true }.start()
    }

    /**
     * Ends the preview; a decode still running for it delivers nothing.
     */
    @Synchronized
    fun releaseResources() {
        previewActive = false
        previewId++
    }

    @Synchronized
    private fun isPreviewRunning(id: Int) = previewActive && id == previewId

    /**
     * True when preview [id] was still running (SINGLE mode stops it here).
     */
    @Synchronized
    private fun endPreview(id: Int): Boolean {
        if (!previewActive || id != previewId) return false
        previewActive = false
        return true
    }

    companion object {
        const val CAMERA_BACK = -1
        private const val FRAME_INTERVAL_MS = 100L
        val ALL_FORMATS: List<BarcodeFormat> = BarcodeFormat.values().toList()
    }
}
