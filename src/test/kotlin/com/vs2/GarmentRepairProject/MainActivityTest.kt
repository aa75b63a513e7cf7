/*
 * Drives the app's screens through MainActivity with the helpers from TestApp, checking each
 * screen's state after every click or edit. It covers the name and buttons on step 1, the barcode
 * formatting and validation feedback on the enter-info screen, the remembered contact details, and
 * cancelling. It also covers the rules for an issue and a comment on step 2 and the rows shown on
 * the step 3 review. State passes between screens through GarmentSubmission and the default shared
 * preferences. The submission is reset before each test and again inside loops that launch the app
 * more than once.
 */
package com.vs2.GarmentRepairProject

import android.app.AlertDialog
import android.widget.EditText
import androidx.core.os.bundleOf
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * GarmentSubmission is shared across tests, so each test starts from an empty one.
     */
    @Before
    fun resetSubmission() = GarmentSubmission.reset()

    @Test
    fun startsOnStep1WithSavedName() {
        // The saved name fills the field at launch. Scan and Enter are enabled because the name is
        // not empty, and Next stays off because there is no barcode yet.
        prefs().edit().putString("prefName", "Ann").commit()
        val app = launch()

        assertEquals(R.id.FirstFragment, app.destination())
        assertEquals("Ann", app.text(R.id.nameEditText))
        assertTrue(app.button(R.id.scanButton).isEnabled)
        assertTrue(app.button(R.id.enterButton).isEnabled)
        assertFalse(app.button(R.id.step1ButtonNext).isEnabled)
    }

    @Test
    fun typingNameSavesItAndEnablesScanAndEnter() {
        val app = launch()
        // With no saved name, scanning is not allowed.
        assertFalse(app.button(R.id.scanButton).isEnabled)

        // Each change is written straight to both the preference and the submission.
        app.type(R.id.nameEditText, "Bob")
        assertEquals("Bob", prefs().getString("prefName", null))
        assertEquals("Bob", GarmentSubmission.name)
        assertTrue(app.button(R.id.scanButton).isEnabled)
        assertTrue(app.button(R.id.enterButton).isEnabled)

        // Clearing the field saves "" rather than removing the key, and both buttons turn off
        // again.
        app.type(R.id.nameEditText, "")
        assertEquals("", prefs().getString("prefName", null))
        assertFalse(app.button(R.id.scanButton).isEnabled)
        assertFalse(app.button(R.id.enterButton).isEnabled)
    }

    @Test
    fun enterInfoDoneGoesOnToStep2() {
        val app = launch()
        app.type(R.id.nameEditText, "Ann")
        app.click(R.id.enterButton)
        assertEquals(R.id.EnterInfoFragment, app.destination())

        val barCode = app.findViewById<EditText>(R.id.barCodeEditText)
        "1234567890123".forEach { barCode.text.append(it) }
        assertEquals("1234 5678 9012 3", barCode.text.toString())
        assertEquals(app.getString(R.string.enter_info_feedback_wrong_length), app.text(R.id.enterInfoFeedbackTextView))
        // Removing the last "3" leaves a trailing space, which the watcher also removes.
        barCode.text.delete(barCode.length() - 1, barCode.length())
        assertEquals("1234 5678 9012", barCode.text.toString())
        assertEquals(app.getString(R.string.enter_info_feedback_company_name), app.text(R.id.enterInfoFeedbackTextView))
        assertFalse(app.button(R.id.enterInfoDoneButton).isEnabled)

        app.type(R.id.companyNameEditText, "Acme")
        // An incomplete address shows the email message and keeps Done disabled.
        app.type(R.id.contactEmailAddressEditText, "ann@")
        assertEquals(app.getString(R.string.enter_info_feedback_contact_email_address), app.text(R.id.enterInfoFeedbackTextView))
        assertFalse(app.button(R.id.enterInfoDoneButton).isEnabled)
        app.type(R.id.contactEmailAddressEditText, "ann@acme.example")
        // Typed as bare digits; the submission later holds it as (212) 555-1234.
        app.type(R.id.contactPhoneEditText, "2125551234")
        assertEquals(app.getString(R.string.enter_info_feedback_ok), app.text(R.id.enterInfoFeedbackTextView))
        assertTrue(app.button(R.id.enterInfoDoneButton).isEnabled)

        // Done saves the fields and returns to step 1, which then moves on after its delay.
        app.click(R.id.enterInfoDoneButton)
        assertEquals(R.id.FirstFragment, app.destination())
        assertEquals("1234 5678 9012", GarmentSubmission.barCodeEntered)
        assertEquals("Acme", GarmentSubmission.companyName)
        assertEquals("ann@acme.example", GarmentSubmission.contactEmailAddress)
        assertEquals("(212) 555-1234", GarmentSubmission.contactPhone)
        idleLater()
        assertEquals(R.id.SecondFragment, app.destination())
    }

    @Test
    fun nextBeforeTheDelayedMoveStaysOnStep2() {
        prefs().edit().putString("prefName", "Ann").commit()
        val app = launch()
        // Set on the nav host's child fragment manager under the key ScanFragment uses, so step 1
        // takes it as a scanned code. Next is pressed before the delayed move runs, and the app
        // must still be on step 2 after the 750 ms have passed.
        app.navHost().childFragmentManager.setFragmentResult("barCodeScanned", bundleOf("barCodeScanned" to "123456789012"))
        app.click(R.id.step1ButtonNext)
        idleLater()
        assertEquals(R.id.SecondFragment, app.destination())
    }

    @Test
    fun enterInfoRemembersContactsOnlyWhenSwitchedOn() {
        // The same flow runs with the switch on and off, while the saved preference starts as true
        // each time.
        for (remember in listOf(true, false)) {
            GarmentSubmission.reset()
            prefs().edit().putString("prefName", "Ann").putBoolean("prefRememberContactInfo", true).commit()
            val app = launch()
            app.click(R.id.enterButton)
            // Set after the screen opens, so it overrides the saved preference.
            app.findViewById<android.widget.Switch>(R.id.rememberContactInfoSwitch).isChecked = remember
            app.type(R.id.barCodeEditText, "123456789012")
            app.type(R.id.companyNameEditText, "Acme")
            app.type(R.id.contactEmailAddressEditText, "ann@acme.example")
            app.click(R.id.enterInfoDoneButton)

            GarmentSubmission.reset()
            // A fresh launch with a cleared submission shows only what the preferences kept.
            val next = launch()
            next.click(R.id.enterButton)
            assertEquals(if (remember) "Acme" else "", next.text(R.id.companyNameEditText))
            assertEquals(if (remember) "ann@acme.example" else "", next.text(R.id.contactEmailAddressEditText))
        }
    }

    @Test
    fun enterInfoCancelLeavesSubmission() {
        GarmentSubmission.companyName = "Acme"
        prefs().edit().putString("prefName", "Ann").commit()
        val app = launch()
        app.click(R.id.enterButton)
        // The enter-info screen is filled from the existing submission.
        assertEquals("Acme", app.text(R.id.companyNameEditText))
        app.type(R.id.companyNameEditText, "Other Co")
        app.type(R.id.barCodeEditText, "123456789012")

        // Cancel discards both edits: the company name keeps its earlier value and no entered code
        // is stored.
        app.click(R.id.enterInfoCancelButton)
        assertEquals(R.id.FirstFragment, app.destination())
        assertEquals("Acme", GarmentSubmission.companyName)
        assertEquals(null, GarmentSubmission.barCodeEntered)
    }

    @Test
    fun issueAndCommentEnableNext() {
        val app = launchOnStep2()
        assertEquals(R.id.SecondFragment, app.destination())
        // Until an issue is picked, the button shows its placeholder label.
        assertEquals(app.getString(R.string.select_issue_button), app.text(R.id.selectIssueButton))
        assertFalse(app.button(R.id.step2ButtonNext).isEnabled)

        // "Other" requires a comment, and a comment of spaces only does not count.
        pickIssue(app, "Other")
        assertEquals("Other", app.text(R.id.selectIssueButton))
        assertFalse(app.button(R.id.step2ButtonNext).isEnabled)
        app.type(R.id.commentsEditText, "  ")
        assertFalse(app.button(R.id.step2ButtonNext).isEnabled)
        app.type(R.id.commentsEditText, "torn cuff")
        assertTrue(app.button(R.id.step2ButtonNext).isEnabled)

        // An issue other than "Other" needs no comment, even an empty one.
        pickIssue(app, "Zipper")
        app.type(R.id.commentsEditText, "")
        assertTrue(app.button(R.id.step2ButtonNext).isEnabled)
        app.click(R.id.step2ButtonNext)
        assertEquals(R.id.ThirdFragment, app.destination())
        app.click(R.id.step3ButtonBack)
        // Back from step 3 and then from step 2 returns to step 1.
        app.click(R.id.step2ButtonBack)
        assertEquals(R.id.FirstFragment, app.destination())
    }

    @Test
    fun reviewShowsTheSubmission() {
        GarmentSubmission.barCodeEntered = "123456789012"
        GarmentSubmission.companyName = "Acme"
        GarmentSubmission.contactEmailAddress = "ann@acme.example"
        // An empty phone, together with the unset comment and photo, should leave those review
        // rows empty.
        GarmentSubmission.contactPhone = ""
        GarmentSubmission.issue = "Pocket"
        val app = launchOnStep2()
        app.click(R.id.step2ButtonNext)
        assertEquals(R.id.ThirdFragment, app.destination())

        assertEquals("Ann", app.text(R.id.reviewNameValue))
        assertEquals("1234 5678 9012", app.text(R.id.reviewBarCodeValue))
        assertEquals("Pocket", app.text(R.id.reviewIssueValue))
        assertEquals("Acme", app.text(R.id.reviewCompanyNameValue))
        assertEquals("ann@acme.example", app.text(R.id.reviewContactEmailAddressValue))
        // Left-out rows have no child views at all; they are not just blank.
        for (emptied in listOf(R.id.reviewContactPhoneContainer, R.id.reviewCommentContainer, R.id.reviewPhotoContainer)) {
            assertEquals(0, app.findViewById<android.widget.LinearLayout>(emptied).childCount)
        }
        app.click(R.id.step3ButtonBack)
        assertEquals(R.id.SecondFragment, app.destination())

        // a scanned code wins and the contact rows are left out
        GarmentSubmission.barCodeScanned = "987654321098"
        GarmentSubmission.comment = "torn"
        app.click(R.id.step2ButtonNext)
        // The scanned code is shown instead of the entered one, grouped in fours.
        assertEquals("9876 5432 1098", app.text(R.id.reviewBarCodeValue))
        assertEquals("torn", app.text(R.id.reviewCommentValue))
        assertEquals(0, app.findViewById<android.widget.LinearLayout>(R.id.reviewCompanyNameContainer).childCount)
        assertEquals(0, app.findViewById<android.widget.LinearLayout>(R.id.reviewContactEmailAddressContainer).childCount)
    }

    private fun pickIssue(app: MainActivity, issue: String) {
        app.click(R.id.selectIssueButton)
        // The picker opened by the issue button is the latest dialog.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val items = (0 until dialog.listView.adapter.count).map { dialog.listView.adapter.getItem(it).toString() }
        // The picker has 7 choices. indexOf gives -1 for a name that is not one of them.
        assertEquals(7, items.size)
        shadowOf(dialog).clickOnItem(items.indexOf(issue))
        // Lets the click's effects reach the views before the caller checks them.
        idle()
    }
}
