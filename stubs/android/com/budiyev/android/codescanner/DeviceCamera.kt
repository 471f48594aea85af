// Stand-in for the device camera behind code-scanner, which this machine lacks: the frame it "sees" is an image file.
package com.budiyev.android.codescanner

import java.io.File
import java.io.IOException
import javax.imageio.ImageIO

/**
 * The camera's view is the PNG or JPEG file named by the JVM system property
 * [IMAGE_PROPERTY] (`-Ddorrorel.camera.image=/path/to/frame.png`).
 */
internal object DeviceCamera {

    const val IMAGE_PROPERTY = "dorrorel.camera.image"

    /**
     * One frame: its size and its pixels as ARGB ints, row by row.
     */
    class Frame(val width: Int, val height: Int, val pixels: IntArray)

    /**
     * Throws IOException when no image is named or it cannot be read, as an absent camera would fail.
     */
    fun captureFrame(): Frame {
        val path = System.getProperty(IMAGE_PROPERTY)
            ?: throw IOException("No camera: system property $IMAGE_PROPERTY names no image")
        val image = ImageIO.read(File(path)) ?: throw IOException("No camera: $path is not a readable image")
        val pixels = image.getRGB(0, 0, image.width, image.height, null, 0, image.width)
        return Frame(image.width, image.height, pixels)
    }
}
