/*
 * Shows the confirmation screen at the end of a garment submission. onCreateView inflates the
 * layout, binds the views, sets fonts and line spacing, and registers a callback that consumes
 * back presses. onViewCreated sets a random completion message and the image, and wires the button
 * to clear the shared GarmentSubmission state and navigate to the first screen. The action bar is
 * hidden in onStart and shown again only in onDestroy.
 */
package com.vs2.GarmentRepairProject

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

class ConfirmationFragment : Fragment() {

    private lateinit var confirmationSubmitAnotherButton: Button
    private lateinit var confirmationImageView: ImageView
    private lateinit var confirmationTextView: TextView
    private lateinit var confirmationThankYouTextView: TextView
    private lateinit var confirmationSentTextView: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_confirmation, container, false)

        //Initialize the views
        confirmationTextView = view.findViewById(R.id.confirmationTextView)
        confirmationImageView = view.findViewById(R.id.confirmationImageView)
        confirmationSentTextView = view.findViewById(R.id.confirmationSentTextView)
        confirmationThankYouTextView = view.findViewById(R.id.confirmationThankYouTextView)
        confirmationSubmitAnotherButton = view.findViewById(R.id.confirmationSubmitAnotherButton)

        if("acmetextile" == "acmetextile" || "acmetextile" == "dev-acmetextile" ||
            "acmetextile" == "dev-tester") {
            //Update the fonts
            val regularFont = resources.getFont(R.font.officinasansbook)
            val boldFont = resources.getFont(R.font.officinasansbold)

            confirmationThankYouTextView.typeface = boldFont
            confirmationSentTextView.typeface = regularFont
            confirmationTextView.typeface = regularFont
            confirmationSubmitAnotherButton.typeface = regularFont

            //Update the line spacing
            confirmationSentTextView.setLineSpacing(0.0f, 1.3f)
            // The multiplier scales each line's height with no fixed extra spacing, so a 20 px
            // line becomes 26 px.
            confirmationTextView.setLineSpacing(0.0f,  1.3f)
        }

        //Disable the back button
        requireActivity().onBackPressedDispatcher.addCallback(this, true) {

        }

        return view
    }

    private fun setFullScreen() {
        // The cast throws if the host is not an AppCompatActivity, and the safe call skips the
        // step when the activity has no support action bar.
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.supportActionBar?.hide()
    }

    private fun setNormalScreen() {
        val appCompatActivity = activity as AppCompatActivity
        appCompatActivity.supportActionBar?.show()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Set a random completion message
        if(WhiteLabelConfiguration.completionMessages.isNotEmpty()){
            confirmationTextView.text = WhiteLabelConfiguration.completionMessages.random()

        }
        else{
            confirmationTextView.text = ""
        }

        //Set the confirmation image
        confirmationImageView.setImageResource(R.drawable.confirmation)

        //Hook up the start again button
        val startAgainButton = view.findViewById<Button>(R.id.confirmationSubmitAnotherButton)
        startAgainButton.setOnClickListener {
            //Reset the submission object
            GarmentSubmission.reset()

            //Return to the start
            findNavController().navigate(R.id.action_Confirmation_to_FirstFragment)
        }
    }

    override fun onStart() {
        super.onStart()

        setFullScreen()
    }

    /**
     * The bar is restored here rather than in onStop, so it stays hidden while the fragment is
     * stopped but not yet destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()

        setNormalScreen()
    }
}
