/*
 * Shows a form for a bar code, company name, contact email and phone. The fields are prefilled
 * from the shared GarmentSubmission state or, when the remember switch was last saved on, from
 * default shared preferences. Text watchers attached in onStart copy each edit into the backing
 * fields and rerun updateDoneButton, which validates the values and enables Done only when every
 * check passes. Done writes the values back to GarmentSubmission, records the remember flag and,
 * when it is on, the contact values. It then posts an "infoEntered" fragment result and pops the
 * back stack, while Cancel only pops. Button backgrounds follow night mode and are reapplied on
 * configuration changes.
 */
package com.vs2.GarmentRepairProject

import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.preference.PreferenceManager
import android.telephony.PhoneNumberFormattingTextWatcher
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController

class EnterInfoFragment : Fragment() {
    private lateinit var enterInfoPromptTextView: TextView
    private lateinit var barCodeEditText: EditText
    private lateinit var companyNameEditText: EditText
    private lateinit var contactEmailAddressEditText: EditText
    private lateinit var contactPhoneEditText: EditText
    private lateinit var enterInfoCancelButton: Button
    private lateinit var enterInfoDoneButton: Button
    private lateinit var enterInfoFeedbackTextView: TextView
    private lateinit var rememberContactInfoSwitch: Switch
    private lateinit var barCodeTextWatcher: TextWatcher
    private lateinit var companyNameTextWatcher: TextWatcher
    private lateinit var contactEmailAddressTextWatcher: TextWatcher
    private lateinit var contactPhoneTextWatcher: TextWatcher

    /**
     * Working copies of the form values: the watchers keep them in step with the text fields, and
     * Done copies them into GarmentSubmission.
     */
    private var companyName: String? = null
    private var contactEmailAddress: String? = null
    private var contactPhone: String? = null
    private var barCode: String? = null
    /**
     * Set by any watcher callback; until then updateDoneButton skips all checks except in one
     * build flavor, so a freshly opened form shows no feedback.
     */
    private var infoChanged = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_enter_info, container, false)
        enterInfoPromptTextView = root.findViewById(R.id.enterInfoPromptTextView)
        barCodeEditText = root.findViewById(R.id.barCodeEditText)
        companyNameEditText = root.findViewById(R.id.companyNameEditText)
        contactEmailAddressEditText = root.findViewById(R.id.contactEmailAddressEditText)
        contactPhoneEditText = root.findViewById(R.id.contactPhoneEditText)
        enterInfoCancelButton = root.findViewById(R.id.enterInfoCancelButton)
        enterInfoDoneButton = root.findViewById(R.id.enterInfoDoneButton)
        enterInfoFeedbackTextView = root.findViewById(R.id.enterInfoFeedbackTextView)
        rememberContactInfoSwitch = root.findViewById(R.id.rememberContactInfoSwitch)

        barCode = GarmentSubmission.barCodeEntered
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        rememberContactInfoSwitch.setChecked(
            preferences.getBoolean(
                "prefRememberContactInfo",
                false
            )
        )
        // Each contact field prefers a value already held in GarmentSubmission; only when that is
        // null and the remember flag is set does it fall back to the saved preference, otherwise
        // it stays null.
        if (GarmentSubmission.companyName != null) {
            companyName = GarmentSubmission.companyName
        } else if (preferences.getBoolean(
                "prefRememberContactInfo",
                false
            )
        )
            companyName = preferences.getString("prefCompanyName", "")
        if (GarmentSubmission.contactEmailAddress != null)
            contactEmailAddress = GarmentSubmission.contactEmailAddress
        else if (preferences.getBoolean("prefRememberContactInfo", false))
            contactEmailAddress = preferences.getString("prefContactEmailAddress", "")
        if (GarmentSubmission.contactPhone != null)
            contactPhone = GarmentSubmission.contactPhone
        else if (preferences.getBoolean("prefRememberContactInfo", false))
            contactPhone = preferences.getString("prefContactPhone", "")

        // These setText calls run before onStart attaches the watchers, so prefilling does not set
        // infoChanged or trigger revalidation.
        barCodeEditText.setText(barCode)
        companyNameEditText.setText(companyName)
        contactEmailAddressEditText.setText(contactEmailAddress)
        contactPhoneEditText.setText(contactPhone)
        // Done starts grey; only updateDoneButton changes it, and only on the runs where it
        // performs its checks.
        enterInfoDoneButton.setTextColor(Color.GRAY)

        // Three named build flavors get a custom font on every text view and button, plus 1.3x
        // line spacing on the prompt and feedback text.
        if ((BuildConfig.FLAVOR == "uslinen") || (BuildConfig.FLAVOR == "dev-uslinen") || (BuildConfig.FLAVOR == "dev-casey")) {
            val officinaSansBook = resources.getFont(R.font.officinasansbook)
            enterInfoPromptTextView.setTypeface(officinaSansBook)
            barCodeEditText.setTypeface(officinaSansBook)
            companyNameEditText.setTypeface(officinaSansBook)
            contactEmailAddressEditText.setTypeface(officinaSansBook)
            contactPhoneEditText.setTypeface(officinaSansBook)
            enterInfoCancelButton.setTypeface(officinaSansBook)
            enterInfoDoneButton.setTypeface(officinaSansBook)
            enterInfoFeedbackTextView.setTypeface(officinaSansBook)
            enterInfoPromptTextView.setLineSpacing(0.0F, 1.3F)
            enterInfoFeedbackTextView.setLineSpacing(0.0F, 1.3F)
        }

        updateDoneButton()
        updateAppearance()
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Cancel leaves GarmentSubmission and preferences untouched.
        view.findViewById<Button>(R.id.enterInfoCancelButton).setOnClickListener {
            findNavController().popBackStack()
        }
        view.findViewById<Button>(R.id.enterInfoDoneButton).setOnClickListener {
            GarmentSubmission.barCodeEntered = barCode
            GarmentSubmission.companyName = this.companyName
            GarmentSubmission.contactEmailAddress = contactEmailAddress
            GarmentSubmission.contactPhone = contactPhone

            val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            val editor = prefs.edit()
            // With the switch off only the flag is written as false; earlier stored contact
            // strings stay in preferences but are not read back while the flag is false.
            if (rememberContactInfoSwitch.isChecked) {
                editor.putBoolean("prefRememberContactInfo", true)
                editor.putString("prefCompanyName", companyName)
                editor.putString("prefContactEmailAddress", contactEmailAddress)
                editor.putString("prefContactPhone", contactPhone)
            } else {
                editor.putBoolean("prefRememberContactInfo", false)
            }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background.
            editor.apply()

            // A listener registered for the "infoEntered" request key receives a bundle carrying
            // the same string under "result".
            setFragmentResult("infoEntered", bundleOf("result" to "infoEntered"))

            findNavController().popBackStack()
        }
    }

    override fun onStart() {
        super.onStart()

        // Watchers are rebuilt on each start and removed in onStop, so a stop/start cycle never
        // leaves two watchers on one field. The bar code is read from the field after the super
        // call, so it reflects whatever the base watcher left there.
        barCodeTextWatcher = object : BarCodeTextWatcher(barCodeEditText) {
            override fun afterTextChanged(s: Editable) {
                super.afterTextChanged(s)
                infoChanged = true
                barCode = barCodeEditText.text.toString()
                updateDoneButton()
            }
        }
        companyNameTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // Company name and email update in onTextChanged, so every keystroke revalidates the
            // form.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                infoChanged = true
                companyName = s.toString()
                updateDoneButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        }
        contactEmailAddressTextWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                infoChanged = true
                contactEmailAddress = s.toString()
                updateDoneButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        }
        // The phone watcher keeps the platform's as-you-type formatting; updateDoneButton never
        // checks the phone value, so this only stores it and triggers a recheck.
        contactPhoneTextWatcher = object : PhoneNumberFormattingTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                infoChanged = true
                contactPhone = s.toString()
                updateDoneButton()
            }
        }

        barCodeEditText.addTextChangedListener(barCodeTextWatcher)
        companyNameEditText.addTextChangedListener(companyNameTextWatcher)
        contactEmailAddressEditText.addTextChangedListener(contactEmailAddressTextWatcher)
        contactPhoneEditText.addTextChangedListener(contactPhoneTextWatcher)
    }

    override fun onStop() {
        super.onStop()
        // onStart adds new ones
        barCodeEditText.removeTextChangedListener(barCodeTextWatcher)
        companyNameEditText.removeTextChangedListener(companyNameTextWatcher)
        contactEmailAddressEditText.removeTextChangedListener(contactEmailAddressTextWatcher)
        contactPhoneEditText.removeTextChangedListener(contactPhoneTextWatcher)
    }

    /**
     * This runs only when the host handles configuration changes itself; otherwise the fragment is
     * recreated and onCreateView applies the appearance again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        println("CONFIGURATION CHANGE")
        updateAppearance()
    }

    private fun updateAppearance() {
        println("UPDATE APPEARANCE")
        // Masking uiMode isolates the night bits; an undefined night mode matches neither branch
        // and leaves the button backgrounds as they were.
        when (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_NO -> {
                println("IS NOT NIGHT MODE")
                enterInfoCancelButton.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryLight)
                enterInfoDoneButton.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryLight)
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                println("IS NIGHT MODE")
                enterInfoCancelButton.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryDark)
                enterInfoDoneButton.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryDark)
            }
        }
    }

    /**
     * Each failing check overwrites the feedback text, so the message shown comes from the last
     * failure in the order email, company name, bar code. The OK message and an enabled white Done
     * appear only when none fail.
     */
    fun updateDoneButton() {
        val validBarCodeLengths = WhiteLabelConfiguration.validBarcodeLengths
        val tempBarCode = barCode
        val tempCompanyName = companyName
        val tempContactEmailAddress = contactEmailAddress
        var allValid = true

        if ((BuildConfig.FLAVOR == "millers") || (infoChanged)) {
            // An empty or null email is accepted; only a non-empty one must match the platform
            // email pattern.
            if ((tempContactEmailAddress != null) && (tempContactEmailAddress.isNotEmpty())
                && !Patterns.EMAIL_ADDRESS.matcher(tempContactEmailAddress).matches()
            ) {
                enterInfoFeedbackTextView.setText(R.string.enter_info_feedback_contact_email_address)
                allValid = false
            }
            if (tempCompanyName.isNullOrEmpty()) {
                enterInfoFeedbackTextView.setText(R.string.enter_info_feedback_company_name)
                allValid = false
            }
            // Whitespace is stripped before measuring, so a formatted "1234 5678" counts as 8 and
            // passes when 8 is among the valid lengths.
            if ((tempBarCode != null) && (!validBarCodeLengths.contains(tempBarCode.replace("\\s".toRegex(), "").length))) {
                enterInfoFeedbackTextView.setText(R.string.enter_info_feedback_wrong_length)
                allValid = false
            }
            // A bar code never entered stays null and fails with the same length message.
            if (tempBarCode == null) {
                enterInfoFeedbackTextView.setText(R.string.enter_info_feedback_wrong_length)
                allValid = false
            }
            if (allValid) {
                enterInfoFeedbackTextView.setText(R.string.enter_info_feedback_ok)
                enterInfoDoneButton.isEnabled = true
                enterInfoDoneButton.setTextColor(Color.WHITE)
            } else {
                enterInfoDoneButton.isEnabled = false
                enterInfoDoneButton.setTextColor(Color.GRAY)
            }
        }
    }
}
