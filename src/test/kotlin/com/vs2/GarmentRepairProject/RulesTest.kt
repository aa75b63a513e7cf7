/*
 * Checks the app's rules and formatting helpers without navigating. canGoToStep2 and canGoToStep3
 * are called on fragments that are never attached, so each result depends only on the
 * GarmentSubmission fields set just before it. asBarCode and BarCodeTextWatcher are checked for
 * how they group digits into fours, and toJSONString for its keys and chosen values. The
 * submission is reset before each test, so each case builds on the fields set earlier in the same
 * test.
 */
package com.vs2.GarmentRepairProject

import android.graphics.Bitmap
import android.os.Build
import android.widget.EditText
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Before
    fun resetSubmission() = GarmentSubmission.reset()

    @Test
    fun canGoToStep2() {
        // Never attached, so the rule is checked against the submission alone.
        val step1 = Step1Fragment()
        GarmentSubmission.name = "Ann"
        assertFalse("no code", step1.canGoToStep2())
        GarmentSubmission.barCodeScanned = "A1"
        // A scanned code alone is enough once there is a name.
        assertTrue("scanned: no company needed", step1.canGoToStep2())
        GarmentSubmission.barCodeEntered = "B2"
        // Once an entered code is set it takes precedence, and it needs a company name.
        assertFalse("entered wins and needs a company", step1.canGoToStep2())
        GarmentSubmission.companyName = "Acme"
        assertTrue(step1.canGoToStep2())
        GarmentSubmission.barCodeEntered = ""
        // The empty entered code fails even though a scanned code is still set.
        assertFalse("empty code", step1.canGoToStep2())
        GarmentSubmission.barCodeEntered = "B2"
        GarmentSubmission.name = ""
        assertFalse("no name", step1.canGoToStep2())
    }

    @Test
    fun canGoToStep3() {
        val step2 = Step2Fragment()
        assertFalse("no issue", step2.canGoToStep3())
        GarmentSubmission.issue = "Pocket"
        assertTrue(step2.canGoToStep3())
        GarmentSubmission.issue = "Other"
        // A comment made only of whitespace counts as missing.
        GarmentSubmission.comment = " \n"
        assertFalse("Other needs a comment", step2.canGoToStep3())
        GarmentSubmission.comment = "torn"
        assertTrue(step2.canGoToStep3())
    }

    @Test
    fun asBarCodeGroupsInFours() {
        assertEquals("1234 5678 9012", "123456789012".asBarCode())
        // Existing spaces are ignored and the digits regrouped: "12345678 9" becomes "1234 5678
        // 9".
        assertEquals("1234 5678 9", "12345678 9".asBarCode())
        assertEquals("1234 5678", "1234 5678".asBarCode())
    }

    @Test
    fun barCodeTextWatcherInsertsAndDeletesTheSpace() {
        val field = EditText(RuntimeEnvironment.getApplication())
        // The watcher is given the field so that it can rewrite the field's text.
        field.addTextChangedListener(BarCodeTextWatcher(field))
        "123456".forEach { field.text.append(it) }
        assertEquals("1234 56", field.text.toString())
        field.text.delete(6, 7)
        // Removing "6" and then "5" leaves "1234 ", and the watcher drops the trailing space.
        field.text.delete(5, 6)
        assertEquals("1234", field.text.toString())
        // a keyboard that re-sends its composing text replaces "1234" with "12345"
        field.text.replace(0, 4, "12345")
        // The five digits are regrouped into "1234 5".
        assertEquals("1234 5", field.text.toString())
        "6789".forEach { field.text.append(it) }
        // Removing the "2" from "1234 5678 9" does not regroup the rest; the other characters keep
        // their places.
        field.text.delete(1, 2)
        assertEquals("middle delete keeps the last digit", "134 5678 9", field.text.toString())
    }

    @Test
    fun toJSONString() {
        GarmentSubmission.name = "Ann"
        GarmentSubmission.barCodeEntered = "111122223333"
        GarmentSubmission.barCodeScanned = "123456789012"
        // Any bitmap makes the photo key appear.
        GarmentSubmission.photo = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)

        val json = JSONObject(GarmentSubmission.toJSONString())
        assertEquals(listOf("garment"), json.keys().asSequence().toList())
        val garment = json.getJSONObject("garment")
        // Exactly these six keys, and no others.
        assertEquals(setOf("service", "name", "barcode", "photo", "version", "os"), garment.keys().asSequence().toSet())
        assertEquals("uslinen", garment.getString("service"))
        // The scanned code is chosen over the entered one.
        assertEquals("123456789012", garment.getString("barcode"))
        assertEquals("v4.0", garment.getString("version"))
        assertEquals("Android (API ${Build.VERSION.SDK_INT})", garment.getString("os"))
        val jpeg = Base64.getDecoder().decode(garment.getString("photo"))
        // The first two bytes are the JPEG start-of-image marker, so the photo is sent as JPEG.
        assertArrayEquals(byteArrayOf(0xFF.toByte(), 0xD8.toByte()), jpeg.copyOf(2))

        GarmentSubmission.barCodeScanned = null
        // With no scanned code, the entered code is sent.
        assertEquals("111122223333", JSONObject(GarmentSubmission.toJSONString()).getJSONObject("garment").getString("barcode"))
    }
}
