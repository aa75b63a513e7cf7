package com.vs2.GarmentRepairProject

import android.widget.ImageView
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SendTest {
    private val server = MockWebServer()

    @Before
    fun start() {
        GarmentSubmission.reset()
        server.start()
        System.setProperty("garment.api.url", server.url("/default/garment/").toString())
    }

    @After
    fun stop() {
        System.clearProperty("garment.api.url")
        server.shutdown()
    }

    /** Step 3 with a scanned code and an issue, Send pressed; returns once the reply is handled. */
    private fun send(reply: MockResponse): MainActivity {
        server.enqueue(reply)
        GarmentSubmission.issue = "Zipper"
        val app = launchOnStep2()
        app.click(R.id.step2ButtonNext)
        app.click(R.id.step3ButtonSend)
        assertFalse(app.button(R.id.step3ButtonSend).isEnabled)
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/default/garment/repair/", request.path)
        val garment = JSONObject(request.body.readUtf8()).getJSONObject("garment")
        assertEquals("Ann", garment.getString("name"))
        assertEquals("123456789012", garment.getString("barcode"))
        val until = System.currentTimeMillis() + 10_000
        while (app.destination() == R.id.ThirdFragment && !app.button(R.id.step3ButtonSend).isEnabled
            && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            idle()
        }
        return app
    }

    @Test
    fun sendReachesConfirmation() {
        val app = send(MockResponse().setBody("""{"report": 1}"""))
        assertEquals(R.id.ConfirmationFragment, app.destination())
    }

    @Test
    fun serverErrorShowsToastAndStaysOnStep3() {
        val app = send(MockResponse().setResponseCode(500))
        assertEquals(R.id.ThirdFragment, app.destination())
        assertEquals("Submission error occurred", ShadowToast.getTextOfLatestToast())
        assertTrue(app.button(R.id.step3ButtonSend).isEnabled)
        assertTrue(app.button(R.id.step3ButtonBack).isEnabled)
    }

    @Test
    fun confirmationSubmitAnotherStartsAgain() {
        val app = send(MockResponse().setBody("{}"))
        assertTrue(WhiteLabelConfiguration.completionMessages.contains(app.text(R.id.confirmationTextView)))
        assertNotNull(app.findViewById<ImageView>(R.id.confirmationImageView).drawable)
        assertFalse(app.supportActionBar!!.isShowing)

        app.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.ConfirmationFragment, app.destination())

        app.click(R.id.confirmationSubmitAnotherButton)
        assertEquals(R.id.FirstFragment, app.destination())
        assertEquals(1, app.navHost().navController.backStack.count { it.destination.id != R.id.nav_graph })
        assertNull(GarmentSubmission.issue)
        assertEquals("Ann", app.text(R.id.nameEditText))
        assertTrue(app.supportActionBar!!.isShowing)
    }
}
