/*
 * Tests the Send button on step 3 against a MockWebServer. Before each test the server's URL is
 * put in the "garment.api.url" system property, and the app posts to a path below it. The request
 * runs in a coroutine off the main thread, so awaitReply polls the main looper until step 3 is
 * left, Send is enabled again, or ten seconds pass. Any uncaught exception from that work is
 * caught by the default handler and fails the test in stop.
 */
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
    /**
     * JUnit creates a new test instance for each test, so each test gets its own server.
     */
    private val server = MockWebServer()

    /** What would crash the app: the request runs in a coroutine, whose failures end here. */
    @Volatile
    private var crash: Throwable? = null

    @Before
    fun start() {
        // Failures on background threads would otherwise not fail the test; they are kept here and
        // checked in stop.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crash = e }
        GarmentSubmission.reset()
        server.start()
        // Set before the app launches. The request path then becomes this path plus "repair/".
        System.setProperty("garment.api.url", server.url("/default/garment/").toString())
    }

    @After
    fun stop() {
        System.clearProperty("garment.api.url")
        server.shutdown()
        Thread.setDefaultUncaughtExceptionHandler(null)
        // Checked last, so a failure here does not skip the cleanup above it.
        assertNull(crash)
    }

    /** Step 3 with a scanned code and an issue, Send pressed; returns once the reply is handled. */
    private fun send(reply: MockResponse): MainActivity {
        // Queued before the click, so the request finds its reply waiting.
        server.enqueue(reply)
        GarmentSubmission.issue = "Zipper"
        val app = launchOnStep2()
        app.click(R.id.step2ButtonNext)
        app.click(R.id.step3ButtonSend)
        // Send stays disabled while the request is in flight.
        assertFalse(app.button(R.id.step3ButtonSend).isEnabled)
        // Blocks for up to 10 seconds. A timeout returns null, and the !! then fails the test.
        val request = server.takeRequest(10, TimeUnit.SECONDS)!!
        assertEquals("/default/garment/repair/", request.path)
        val garment = JSONObject(request.body.readUtf8()).getJSONObject("garment")
        assertEquals("Ann", garment.getString("name"))
        assertEquals("123456789012", garment.getString("barcode"))
        return app.apply { awaitReply() }
    }

    private fun MainActivity.awaitReply() {
        val until = System.currentTimeMillis() + 10_000
        // Stops when step 3 is left (success), when Send is enabled again (failure), or when the
        // ten seconds run out.
        while (destination() == R.id.ThirdFragment && !button(R.id.step3ButtonSend).isEnabled
            && System.currentTimeMillis() < until) {
            Thread.sleep(20)
            // Runs whatever the coroutine has posted to the main thread.
            idle()
        }
    }

    @Test
    fun sendReachesConfirmation() {
        val app = send(MockResponse().setBody("""{"report": 1}"""))
        assertEquals(R.id.ConfirmationFragment, app.destination())
    }

    @Test
    fun successWithoutJsonReachesConfirmation() {
        // Both an empty 204 reply and a body that is not JSON count as success.
        for (reply in listOf(MockResponse().setResponseCode(204), MockResponse().setBody("<p>saved</p>"))) {
            assertEquals(R.id.ConfirmationFragment, send(reply).destination())
        }
    }

    @Test
    fun serverErrorOrNoConnectionShowsToastAndStaysOnStep3() {
        // A 500 reply keeps the app on step 3, shows the error toast and enables both buttons
        // again.
        val app = send(MockResponse().setResponseCode(500))
        assertEquals(R.id.ThirdFragment, app.destination())
        assertEquals("Submission error occurred", ShadowToast.getTextOfLatestToast())
        assertTrue(app.button(R.id.step3ButtonSend).isEnabled)
        assertTrue(app.button(R.id.step3ButtonBack).isEnabled)

        // With the server shut down, the next send cannot connect, and that failure gives the
        // second toast.
        server.shutdown()
        app.click(R.id.step3ButtonSend)
        app.awaitReply()
        assertEquals(2, ShadowToast.shownToastCount())
        assertTrue(app.button(R.id.step3ButtonSend).isEnabled)
    }

    @Test
    fun leavingStep3BeforeTheReplyIsSafe() {
        // The 300 ms header delay makes the reply arrive after Back has left step 3. The 50 idles
        // of 20 ms cover about one second, and stop then checks that nothing crashed.
        server.enqueue(MockResponse().setBody("{}").setHeadersDelay(300, TimeUnit.MILLISECONDS))
        GarmentSubmission.issue = "Zipper"
        val app = launchOnStep2()
        app.click(R.id.step2ButtonNext)
        app.click(R.id.step3ButtonSend)
        app.onBackPressedDispatcher.onBackPressed()
        idle()
        server.takeRequest(10, TimeUnit.SECONDS)!!
        repeat(50) {
            Thread.sleep(20)
            idle()
        }
        assertEquals(R.id.SecondFragment, app.destination())
    }

    @Test
    fun confirmationSubmitAnotherStartsAgain() {
        val app = send(MockResponse().setBody("{}"))
        // The confirmation text is one of the configured completion messages.
        assertTrue(WhiteLabelConfiguration.completionMessages.contains(app.text(R.id.confirmationTextView)))
        assertNotNull(app.findViewById<ImageView>(R.id.confirmationImageView).drawable)
        assertFalse(app.supportActionBar!!.isShowing)

        // Back does nothing on the confirmation screen.
        app.onBackPressedDispatcher.onBackPressed()
        idle()
        assertEquals(R.id.ConfirmationFragment, app.destination())

        app.click(R.id.confirmationSubmitAnotherButton)
        assertEquals(R.id.FirstFragment, app.destination())
        // Apart from the graph's own root entry, only step 1 is left on the back stack.
        assertEquals(1, app.navHost().navController.backStack.count { it.destination.id != R.id.nav_graph })
        // The submission is cleared, but the name comes back from the saved preference.
        assertNull(GarmentSubmission.issue)
        assertEquals("Ann", app.text(R.id.nameEditText))
        assertTrue(app.supportActionBar!!.isShowing)
    }
}
