/*
 * Supplies the CameraX ProcessCameraProvider to the UI as LiveData held by a ViewModel. The
 * provider is requested on first access and arrives asynchronously, and later reads reuse the same
 * LiveData.
 */
package com.vs2.GarmentRepairProject

import android.app.Application
import android.util.Log

import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import java.util.concurrent.ExecutionException

class ScanCameraViewModel(application: Application): AndroidViewModel(application) {
    private var cameraProviderLiveData: MutableLiveData<ProcessCameraProvider>? = null

    val processCameraProvider: LiveData<ProcessCameraProvider>
        get() {
            // The null check means only the first read starts a request, so repeated reads add no
            // more listeners.
            if (cameraProviderLiveData == null) {
                cameraProviderLiveData = MutableLiveData()
                val cameraProviderFuture = ProcessCameraProvider.getInstance(getApplication())
                // The listener runs on the main executor, which is why setValue can be used here.
                cameraProviderFuture.addListener(Runnable {
                    try {
                        cameraProviderLiveData!!.setValue(cameraProviderFuture.get())
                    } catch (e: ExecutionException) {
                        Log.e(TAG, "Unhandled exception", e)
                    } catch (e: InterruptedException) {
                        Log.e(TAG, "Unhandled exception", e)
                    }
                }, ContextCompat.getMainExecutor(getApplication()))
            }
            return cameraProviderLiveData!!
        }

    companion object {
        private const val TAG = "ScanCameraViewModel"
    }
}
