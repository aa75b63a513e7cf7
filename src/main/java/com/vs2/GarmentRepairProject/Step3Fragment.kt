/*
 * Shows a read-only review of the values held in GarmentSubmission and lets the user send them or
 * go back. onCreateView binds every view to a lateinit field, fills the values, removes rows that
 * are empty or do not apply, sets fonts and then calls updateAppearance. onViewCreated wires the
 * Back button, which pops the back stack, and the Send button, which disables both buttons, calls
 * SubmissionAPIClient.submit and in its callback either navigates to the confirmation screen or
 * shows a toast before enabling the buttons again. updateAppearance colours the background and the
 * step dots for day or night mode, and it runs again on each configuration change.
 */
package com.vs2.GarmentRepairProject

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

class Step3Fragment : Fragment() {

    /**
     * Gets its colour from updateAppearance, so it must be assigned before that method first runs.
     */
    private lateinit var step3BackgroundView: View

    /**
     * The three step containers get the oval background built in updateAppearance; the text views
     * show the step numbers.
     */
    private lateinit var step1ContainerView3: View
    private lateinit var step1TextView3: TextView

    private lateinit var step2ContainerView3: View
    private lateinit var step2TextView3: TextView

    private lateinit var step3ContainerView3: View
    private lateinit var step3TextView3: TextView

    private lateinit var step3ButtonBack: Button
    private lateinit var step3ButtonSend: Button

    /**
     * Each container holds a label and a value; a row is hidden by removing the container's
     * children, not by changing its visibility.
     */
    private lateinit var reviewNameContainer: LinearLayout
    private lateinit var reviewBarCodeContainer: LinearLayout
    private lateinit var reviewIssueContainer: LinearLayout
    private lateinit var reviewCompanyNameContainer: LinearLayout
    private lateinit var reviewContactEmailAddressContainer: LinearLayout
    private lateinit var reviewContactPhoneContainer: LinearLayout
    private lateinit var reviewCommentContainer: LinearLayout
    private lateinit var reviewPhotoContainer: LinearLayout

    private lateinit var reviewPromptTextView: TextView
    private lateinit var reviewNameValue: TextView
    private lateinit var reviewBarCodeValue: TextView
    private lateinit var reviewIssueValue: TextView
    private lateinit var reviewCompanyNameValue: TextView
    private lateinit var reviewContactEmailAddressValue: TextView
    private lateinit var reviewContactPhoneValue: TextView
    private lateinit var reviewCommentValue: TextView
    private lateinit var reviewPhotoImageView: ImageView

    /**
     * Labels always get the bold font when the font branch in onCreateView runs, while values get
     * the book font.
     */
    private lateinit var reviewNameLabel: TextView
    private lateinit var reviewBarCodeLabel: TextView
    private lateinit var reviewIssueLabel: TextView
    private lateinit var reviewCompanyNameLabel: TextView
    private lateinit var reviewContactEmailAddressLabel: TextView
    private lateinit var reviewContactPhoneLabel: TextView
    private lateinit var reviewCommentLabel: TextView
    private lateinit var reviewPhotoLabel: TextView

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_step3, container, false)
        // Every lateinit field is assigned in this block; reading one before this point throws
        // UninitializedPropertyAccessException.
        step1TextView3 = view.findViewById(R.id.step1TextView3)
        step2TextView3 = view.findViewById(R.id.step2TextView3)
        step3TextView3 = view.findViewById(R.id.step3TextView3)

        step3ButtonBack = view.findViewById(R.id.step3ButtonBack)
        step3ButtonSend = view.findViewById(R.id.step3ButtonSend)

        reviewNameContainer = view.findViewById(R.id.reviewNameContainer)
        reviewBarCodeContainer = view.findViewById(R.id.reviewBarCodeContainer)
        reviewIssueContainer = view.findViewById(R.id.reviewIssueContainer)
        reviewCompanyNameContainer = view.findViewById(R.id.reviewCompanyNameContainer)
        reviewContactEmailAddressContainer = view.findViewById(R.id.reviewContactEmailAddressContainer)
        reviewContactPhoneContainer = view.findViewById(R.id.reviewContactPhoneContainer)
        reviewCommentContainer = view.findViewById(R.id.reviewCommentContainer)
        reviewPhotoContainer = view.findViewById(R.id.reviewPhotoContainer)

        reviewPromptTextView = view.findViewById(R.id.reviewPromptTextView)
        reviewNameValue = view.findViewById(R.id.reviewNameValue)
        reviewBarCodeValue = view.findViewById(R.id.reviewBarCodeValue)
        reviewIssueValue = view.findViewById(R.id.reviewIssueValue)
        reviewCompanyNameValue = view.findViewById(R.id.reviewCompanyNameValue)
        reviewContactEmailAddressValue = view.findViewById(R.id.reviewContactEmailAddressValue)
        reviewContactPhoneValue = view.findViewById(R.id.reviewContactPhoneValue)
        reviewCommentValue = view.findViewById(R.id.reviewCommentValue)
        reviewPhotoImageView = view.findViewById(R.id.reviewPhotoImageView)

        reviewNameLabel = view.findViewById(R.id.reviewNameLabel)
        reviewBarCodeLabel = view.findViewById(R.id.reviewBarCodeLabel)
        reviewIssueLabel = view.findViewById(R.id.reviewIssueLabel)
        reviewCompanyNameLabel = view.findViewById(R.id.reviewCompanyNameLabel)
        reviewContactEmailAddressLabel = view.findViewById(R.id.reviewContactEmailAddressLabel)
        reviewContactPhoneLabel = view.findViewById(R.id.reviewContactPhoneLabel)
        reviewCommentLabel = view.findViewById(R.id.reviewCommentLabel)
        reviewPhotoLabel = view.findViewById(R.id.reviewPhotoLabel)

        step3BackgroundView = view.findViewById(R.id.step3BackgroundView)

        // These and step3BackgroundView are read by updateAppearance, which is why that call comes
        // only after these assignments.
        step1ContainerView3 = view.findViewById(R.id.step1ContainerView3)
        step2ContainerView3 = view.findViewById(R.id.step2ContainerView3)
        step3ContainerView3 = view.findViewById(R.id.step3ContainerView3)


        reviewNameValue.text = GarmentSubmission.name

        // Display either the scanned or the entered barcode
        if (GarmentSubmission.barCodeScanned != null) {
            // A scanned barcode takes priority over an entered one; if both are null the value
            // view keeps whatever text the layout gives it.
            reviewBarCodeValue.text = GarmentSubmission.barCodeScanned!!.asBarCode()
        } else if (GarmentSubmission.barCodeEntered != null) {
            reviewBarCodeValue.text = GarmentSubmission.barCodeEntered!!.asBarCode()
        }

        reviewIssueValue.text = GarmentSubmission.issue
        reviewCompanyNameValue.text = GarmentSubmission.companyName
        reviewContactEmailAddressValue.text = GarmentSubmission.contactEmailAddress
        reviewContactPhoneValue.text = GarmentSubmission.contactPhone
        reviewCommentValue.text = GarmentSubmission.comment
        // A null photo is passed here too; its row is then removed further down.
        reviewPhotoImageView.setImageBitmap(GarmentSubmission.photo)

        // Hide name container if name is blank
        if (GarmentSubmission.name.isNullOrEmpty()) {
            // removeAllViews clears the label and value from the container, while the empty
            // container itself stays in the layout.
            reviewNameContainer.removeAllViews();
        }

        // Don't show company name if section was skipped
        if (GarmentSubmission.barCodeScanned != null || GarmentSubmission.companyName.isNullOrEmpty()) {
            // A scanned barcode hides this row even when a company name was entered; for example,
            // with barCodeScanned set and companyName "Acme", the row is still removed.
            reviewCompanyNameContainer.removeAllViews()
        }

        // Don't show contact email if section was skipped
        if (GarmentSubmission.barCodeScanned != null || GarmentSubmission.contactEmailAddress.isNullOrEmpty()) {
            // Same rule as company name: the row is removed whenever a barcode was scanned or the
            // email address is null or empty.
            reviewContactEmailAddressContainer.removeAllViews()
        }

        // Don't show contact phone if section was skipped
        if (GarmentSubmission.barCodeScanned != null || GarmentSubmission.contactPhone.isNullOrEmpty()) {
            // Same rule again for the phone number.
            reviewContactPhoneContainer.removeAllViews()
        }

        // Don't show comment if section was skipped
        if (GarmentSubmission.comment == null) {
            // Only null hides the comment row, so an empty string still shows the row with a blank
            // value.
            reviewCommentContainer.removeAllViews()
        }

        if (GarmentSubmission.photo == null) {
            reviewPhotoContainer.removeAllViews()
        }

        // The identifier is a fixed string here, so the check below selects the first branch.
        val configurationIdentifier = "uslinen"

        // Apply white label fonts
        if (configurationIdentifier == "uslinen" ||
                configurationIdentifier == "dev-uslinen" ||
                configurationIdentifier == "dev-sample") {

            // Load fonts
            val fontBook = this.resources.getFont(R.font.officinasansbook);
            // Resources.getFont needs API level 26 or higher.
            val fontBold = this.resources.getFont(R.font.officinasansbold);

            step1TextView3.typeface = fontBold
            step2TextView3.typeface = fontBold
            step3TextView3.typeface = fontBold

            step3ButtonBack.typeface = fontBold
            step3ButtonSend.typeface = fontBold

            reviewPromptTextView.typeface = fontBook
            reviewNameValue.typeface = fontBook
            reviewBarCodeValue.typeface = fontBook
            reviewIssueValue.typeface = fontBook
            reviewCompanyNameValue.typeface = fontBook
            reviewContactEmailAddressValue.typeface = fontBook
            reviewContactPhoneValue.typeface = fontBook
            reviewCommentValue.typeface = fontBook

            reviewNameLabel.typeface = fontBold
            reviewBarCodeLabel.typeface = fontBold
            reviewIssueLabel.typeface = fontBold
            reviewCompanyNameLabel.typeface = fontBold
            reviewContactEmailAddressLabel.typeface = fontBold
            reviewContactPhoneLabel.typeface = fontBold
            reviewCommentLabel.typeface = fontBold
            reviewPhotoLabel.typeface = fontBold

            // No extra spacing is added and the multiplier is 1.3, so each line of the prompt is
            // about 30% taller than the font's normal line height.
            reviewPromptTextView.setLineSpacing(0f, 1.3f)
        } else {
            // Default fonts need bottom padding on the step numbers
            step1TextView3.setPadding(0, 0, 0, 5)
            // setPadding takes pixels, so these 5 pixels cover a different physical size on each
            // screen density.
            step2TextView3.setPadding(0, 0, 0, 5)
            step3TextView3.setPadding(0, 0, 0, 5)
        }


        // Sets the first colours; later changes come through onConfigurationChanged.
        updateAppearance()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // These lookups return the same buttons already held in step3ButtonBack and
        // step3ButtonSend.
        view.findViewById<Button>(R.id.step3ButtonBack).setOnClickListener {
            findNavController().popBackStack()
        }

        view.findViewById<Button>(R.id.step3ButtonSend).setOnClickListener {
            // Set this fragment to "loading" state
            step3ButtonBack.isEnabled = false
            // Disabled buttons take no clicks, so a second tap cannot start another submit or
            // leave the screen while the request runs.
            step3ButtonSend.isEnabled = false
            step3ButtonBack.setTextColor(Color.GRAY)
            step3ButtonSend.setTextColor(Color.GRAY)

            // The lambda is the callback that submit calls with the result; isSuccessful decides
            // whether to navigate or show an error.
            SubmissionAPIClient.submit(GarmentSubmission, { isSuccessful: Boolean ->
                // The user may have left this screen while the request ran
                if (!isAdded) return@submit
                // The isAdded check above ensures that findNavController and context below refer
                // to a fragment that is still attached.
                if (isSuccessful) {
                    // Navigate to confirmation screen
                    findNavController().navigate(R.id.action_ThirdFragment_to_ConfirmationFragment)
                } else {
                    // The toast leaves the user on this screen with the same data, so after the
                    // buttons are enabled again Send can be tapped to retry.
                    Toast.makeText(context, "Submission error occurred", Toast.LENGTH_LONG).show()
                }

                // Set this fragment to "normal" state
                step3ButtonBack.isEnabled = true
                // The buttons are enabled again after both outcomes, including after the
                // navigation call on success.
                step3ButtonSend.isEnabled = true
                step3ButtonBack.setTextColor(Color.WHITE)
                step3ButtonSend.setTextColor(Color.WHITE)
            })
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        println("CONFIGURATION CHANGE")
        // Recomputes colours because uiMode may have changed, for example when the system switches
        // between day and night.
        updateAppearance()
    }

    private fun updateAppearance() {
        println("UPDATE APPEARANCE")

        // Create small dot for backgrounds
        val oval: ShapeDrawable = ShapeDrawable(OvalShape())
        // One drawable is built per call, coloured in the branch below and then set as the
        // background of all three step containers.
        oval.paint.style = Paint.Style.FILL
        oval.paint.isAntiAlias = true
        oval.paint.flags = Paint.ANTI_ALIAS_FLAG

        // The mask keeps only the night bits of uiMode; any value other than YES or NO, such as
        // UI_MODE_NIGHT_UNDEFINED, matches neither branch and leaves the current colours
        // unchanged.
        when (this.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {
                println("IS NIGHT MODE")
                // Night mode uses the dark pair of colours from WhiteLabelConfiguration, the
                // primary one for the page background and the secondary one for the dots.
                step3BackgroundView.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryDark)

                oval.paint.color = WhiteLabelConfiguration.colorSecondaryDark
                step1ContainerView3.background = oval
                step2ContainerView3.background = oval
                step3ContainerView3.background = oval
            }
            Configuration.UI_MODE_NIGHT_NO -> {
                println("IS NOT NIGHT MODE")
                // Day mode uses the light pair in the same roles.
                step3BackgroundView.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryLight)

                oval.paint.color = WhiteLabelConfiguration.colorSecondaryLight
                step1ContainerView3.background = oval
                step2ContainerView3.background = oval
                step3ContainerView3.background = oval
            }
        }

    }
}
