/*
 * Tests photo capture on step 2 and barcode scanning from step 1, driving the app through
 * MainActivity under Robolectric. The photo test registers an activity that answers the capture
 * intent. It then writes a rotated JPEG to the EXTRA_OUTPUT URI the app chose and delivers
 * RESULT_OK, after which the app should hold an upright, scaled photo and move on. The scan tests
 * use scanScreen to answer the camera permission request. They then call ScanFragment.analyze
 * directly with frames built by frame, so no camera is involved. Each test starts from a reset
 * GarmentSubmission, because that object is shared state.
 */
package com.vs2.GarmentRepairProject

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageButton
import androidx.camera.core.ImageProxy
import com.google.zxing.BarcodeFormat
import com.google.zxing.oned.UPCAWriter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import java.nio.ByteBuffer
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    /**
     * Without this reset, values set in one test would still be there in the next.
     */
    @Before
    fun resetSubmission() = GarmentSubmission.reset()

    @Test
    fun photoIsTurnedUprightScaledAndShown() {
        // An issue that needs no comment, so the app can go on to step 3 once the photo arrives.
        GarmentSubmission.issue = "Pocket"
        val app = launchOnStep2()
        val packageManager = shadowOf(app.packageManager)
        // The app checks for a camera before starting capture; withoutCameraNothingStarts covers
        // the case where there is none.
        packageManager.setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true)
        val camera = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "camera.Capture" } }
        // Without a resolving activity, the capture intent would have no handler.
        packageManager.addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera)

        app.click(R.id.selectImageButton)
        // The shadow records the started activity instead of launching it.
        val capture = shadowOf(app).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)

        // the camera app's stand-in: a 1200x900 JPEG taken with the phone turned, written to EXTRA_OUTPUT
        val taken = File.createTempFile("taken", ".jpg")
        // A landscape 1200x900 JPEG. Marked ROTATE_90, it is upright at 900x1200, and the expected
        // 600x800 is that size scaled by 2/3 with its aspect ratio kept.
        ImageIO.write(BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", taken)
        ExifInterface(taken.path).apply {
            setAttribute(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_ROTATE_90.toString())
            saveAttributes()
        }
        val output = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // Written through the app's own content resolver to the URI the app supplied, so the app
        // reads back exactly these bytes.
        app.contentResolver.openOutputStream(output)!!.use { it.write(taken.readBytes()) }
        // Delivered to the pending request that matches this intent.
        shadowOf(app).receiveResult(capture, Activity.RESULT_OK, Intent())
        idle()

        val photo = GarmentSubmission.photo!!
        assertEquals(600 to 800, photo.width to photo.height)
        val thumbnail = app.findViewById<ImageButton>(R.id.selectImageSetButton)
        assertEquals(View.VISIBLE, thumbnail.visibility)
        assertEquals(View.GONE, app.findViewById<View>(R.id.selectImageButton).visibility)
        // The thumbnail shows the very Bitmap object stored in the submission, not a copy.
        assertSame(photo, (thumbnail.drawable as BitmapDrawable).bitmap)
        // The app posts its move to step 3 750 ms ahead.
        idleLater()
        assertEquals(R.id.ThirdFragment, app.destination())
    }

    @Test
    fun withoutCameraNothingStarts() {
        val app = launchOnStep2()
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, false)
        app.click(R.id.selectImageButton)
        // No capture was started, and the screen stays on step 2.
        assertNull(shadowOf(app).nextStartedActivityForResult)
        assertEquals(R.id.SecondFragment, app.destination())
    }

    private fun scanScreen(grant: Boolean): MainActivity {
        // A saved name is what enables the scan button on step 1.
        prefs().edit().putString("prefName", "Ann").commit()
        val app = launch()
        app.click(R.id.scanButton)
        val request = shadowOf(app).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA), request.requestedPermissions.toList())
        // Granting in the shadow makes later permission checks agree with the answer given.
        if (grant) shadowOf(app.application).grantPermissions(Manifest.permission.CAMERA)
        val result = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        // No dialog appears here, so the result is delivered by hand. It reaches the fragment's
        // launcher, which either starts the camera or pops back.
        app.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        idle()
        return app
    }

    @Test
    fun scannedBarcodeGoesBackAndOnToStep2() {
        val app = scanScreen(grant = true)
        assertEquals(R.id.ScanFragment, app.destination())
        val scan = app.shownFragment() as ScanFragment

        // A blank frame decodes to nothing, so analyze returns early and the screen does not
        // change.
        scan.analyze(frame("blank"))
        idle()
        assertEquals(R.id.ScanFragment, app.destination())

        // analyze runs on the main thread here, so runOnUiThread runs its block at once, and idle
        // carries out the navigation.
        scan.analyze(frame("123456789012"))
        idle()
        assertEquals(R.id.FirstFragment, app.destination())
        // Step 1 stores the scanned code into the submission, then moves on after its delay.
        assertEquals("123456789012", GarmentSubmission.barCodeScanned)
        idleLater()
        assertEquals(R.id.SecondFragment, app.destination())
    }

    @Test
    fun refusedCameraReturnsToStep1() {
        val app = scanScreen(grant = false)
        assertEquals(R.id.FirstFragment, app.destination())
        assertNull(GarmentSubmission.barCodeScanned)
    }

    /** The camera's stand-in: a frame whose Y plane holds the UPC-A code ZXing draws, or nothing. */
    private fun frame(code: String): ImageProxy {
        val width = 400
        val height = 200
        // Null for "blank"; otherwise UPCAWriter draws the bars across the whole width and height.
        val matrix = if (code == "blank") null else UPCAWriter().encode(code, BarcodeFormat.UPC_A, width, height)
        // One byte per pixel, row by row: index 401 is x=1, y=1. A bar becomes 0 (black) and every
        // other pixel -1, which is 255 when read as an unsigned byte (white).
        val y = ByteArray(width * height) { if (matrix?.get(it % width, it / width) == true) 0 else -1 }
        val plane = object : ImageProxy.PlaneProxy {
            // No row padding, so analyze's use of the stride as the data width matches the width
            // exactly.
            override fun getRowStride() = width
            override fun getPixelStride() = 1
            // Each call wraps the array again at position 0, so both buffer reads in analyze see
            // the whole plane.
            override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(y)
        }
        return object : ImageProxy {
            override fun close() {}
            override fun getCropRect() = Rect(0, 0, width, height)
            override fun setCropRect(rect: Rect?) {}
            override fun getFormat() = android.graphics.ImageFormat.YUV_420_888
            override fun getHeight() = height
            override fun getWidth() = width
            override fun getPlanes() = arrayOf<ImageProxy.PlaneProxy>(plane)
            /**
             * analyze never reads imageInfo.
             */
            override fun getImageInfo() = throw UnsupportedOperationException()
            override fun getImage() = null
        }
    }
}
