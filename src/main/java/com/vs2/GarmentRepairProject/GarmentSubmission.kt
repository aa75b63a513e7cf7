/*
 * Holds one garment repair submission as shared mutable state and turns it into a JSON request
 * body. Callers fill the fields, then call toJSONString to get a payload shaped as {"garment":
 * {...}}. reset clears everything except service, which goes back to its default. Only non-null
 * fields are written, so missing values are left out rather than sent as null.
 */
package com.vs2.GarmentRepairProject

import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Build

import java.io.ByteArrayOutputStream
import java.util.Base64

import org.json.JSONObject

object GarmentSubmission {
    var service: String? = null
    var name: String? = null
    var barCodeEntered: String? = null
    var barCodeScanned: String? = null
    var barCode: String? = null
    var companyName: String? = null
    var contactEmailAddress: String? = null
    var contactPhone: String? = null
    var issue: String? = null
    var comment: String? = null
    var photo: Bitmap? = null

    fun reset() {
        // service is reset to a value rather than null, so a reset submission still serializes
        // with a service key.
        service = "uslinen"
        name = null
        barCodeEntered = null
        barCodeScanned = null
        barCode = null
        companyName = null
        contactEmailAddress = null
        contactPhone = null
        issue = null
        comment = null
        photo = null
    }

    fun toJSONString(): String {
        val garment = JSONObject()
        service?.let { garment.put("service", it) }
        name?.let { garment.put("name", it) }
        // A scanned barcode takes precedence over a manually entered one
        barCodeScanned?.let { garment.put("barcode", it) } ?: barCodeEntered?.let { garment.put("barcode", it) }
        companyName?.let { garment.put("company_name", it) }
        contactEmailAddress?.let { garment.put("contact_email_address", it) }
        contactPhone?.let { garment.put("contact_phone", it) }
        issue?.let { garment.put("issue", it) }
        comment?.let { garment.put("comment", it) }
        // The bitmap is compressed to JPEG at quality 80 and Base64-encoded, so the binary image
        // can travel as a JSON string.
        photo?.let {
            val stream = ByteArrayOutputStream()
            it.compress(Bitmap.CompressFormat.JPEG, 80, stream)
            val encoded = Base64.getEncoder().encodeToString(stream.toByteArray())
            garment.put("photo", encoded)
        }
        // Reads the app's version name through GlobalApplication, so this only works after the
        // Application object exists; a version name of 1.2 is sent as v1.2.
        garment.put(
            "version",
            "v" + GlobalApplication.applicationContext().packageManager.getPackageInfo(GlobalApplication.applicationContext().packageName, PackageManager.GET_ACTIVITIES).versionName
        )
        garment.put("os", "Android (API " + Build.VERSION.SDK_INT + ")")
        val jsonObject = JSONObject()
        jsonObject.put("garment", garment)
        return jsonObject.toString()
    }
}
