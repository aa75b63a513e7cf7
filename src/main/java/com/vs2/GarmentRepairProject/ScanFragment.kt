/*
 * Reads a barcode from the back camera's live frames and hands the first one found back to the
 * screen that opened this one. onViewCreated checks the camera permission and either starts the
 * camera at once or waits for the permission launcher's answer. startCamera waits for the view
 * model's provider and binds a preview and an analysis use case to the view's lifecycle. Frames
 * are decoded one at a time on analysisExecutor, and a decoded text goes back to the main thread,
 * where barCodeFound lets only one result through. onDestroy stops the executor.
 */
package com.vs2.GarmentRepairProject

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController

import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.common.HybridBinarizer

import java.util.concurrent.Executors

/**
 * Shows the back camera and reads a barcode from its frames. The first code found is sent to
 * Step1Fragment as the "barCodeScanned" result, and the app goes back there.
 */
class ScanFragment : Fragment() {
    /**
     * Assigned in onCreateView, so bindCamera is only safe once the view has been inflated; both
     * of its callers run after that.
     */
    private lateinit var previewView: PreviewView
    /**
     * Scoped to this fragment; its processCameraProvider LiveData supplies the provider that
     * bindCamera uses.
     */
    private val scanCameraViewModel: ScanCameraViewModel by viewModels()
    /**
     * A single thread, so frames are analysed one after another, never two at once.
     */
    private val analysisExecutor = Executors.newSingleThreadExecutor()
    /**
     * Read and written only inside runOnUiThread, so it needs no lock. It stops a second decoded
     * frame, already queued, from setting a second result or popping twice.
     */
    private var barCodeFound = false

    // Refused: there is nothing to scan with, so go back to step 1
    private val requestCameraPermission =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            if (granted) startCamera() else findNavController().popBackStack()
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_scan, container, false)
        previewView = view.findViewById(R.id.previewView)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera()
        } else {
            requestCameraPermission.launch(Manifest.permission.CAMERA)
        }
    }

    private fun startCamera() {
        // Observing with viewLifecycleOwner drops the observer when the view goes away, and each
        // new provider value rebinds the camera.
        scanCameraViewModel.processCameraProvider.observe(viewLifecycleOwner) { bindCamera(it) }
    }

    private fun bindCamera(cameraProvider: ProcessCameraProvider) {
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(previewView.surfaceProvider)
        // KEEP_ONLY_LATEST drops frames that arrive while analyze is busy, so decoding never falls
        // more than one frame behind.
        val imageAnalysis = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        imageAnalysis.setAnalyzer(analysisExecutor) { analyze(it) }

        try {
            // Clears any use cases bound earlier, so a repeat call starts from nothing.
            cameraProvider.unbindAll()
            cameraProvider.bindToLifecycle(viewLifecycleOwner, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageAnalysis)
        } catch (e: IllegalArgumentException) {
            // No back camera on this device
            Log.e(TAG, "Unhandled exception", e)
        }
    }

    /**
     * Decodes the frame's luminance (Y) plane. Runs on the analysis thread; the result is handed
     * on from the main thread.
     */
    fun analyze(image: ImageProxy) {
        // The first plane of a YUV frame is luminance, which is all ZXing needs.
        val plane = image.planes[0]
        // The bytes are copied out because the buffer is no longer valid once the image is closed
        // below.
        val bytes = ByteArray(plane.buffer.remaining())
        plane.buffer.get(bytes)
        // The row stride is given as the data width and the image width as the crop. With a
        // 416-byte stride and a width of 400, for example, the last 16 bytes of each row are
        // skipped.
        val source = PlanarYUVLuminanceSource(bytes, plane.rowStride, image.height, 0, 0, image.width, image.height, false)
        // Closing before decoding frees the camera to deliver the next frame while this one is
        // still being read.
        image.close()

        val text = try {
            MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
        } catch (e: NotFoundException) {
            // No code in this frame: nothing is reported and the next frame is tried.
            return
        }
        // If the fragment has no activity, the result is dropped.
        activity?.runOnUiThread {
            if (!barCodeFound && isAdded) {
                barCodeFound = true
                // The request key and the bundle key are both "barCodeScanned", and the listener
                // must use the same keys.
                setFragmentResult("barCodeScanned", bundleOf("barCodeScanned" to text))
                findNavController().popBackStack()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Queued analysis tasks still finish, but no new frames are accepted.
        analysisExecutor.shutdown()
    }

    companion object {
        private const val TAG = "ScanFragment"
    }
}
