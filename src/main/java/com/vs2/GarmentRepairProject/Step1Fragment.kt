/*
 * Runs the first step of a garment repair submission: the user gives a name, then scans or types a
 * barcode, and may only move on once the shared GarmentSubmission object holds enough data. The
 * name comes from GarmentSubmission or, failing that, from default shared preferences under
 * "prefName", and each edit writes it back to both. Results from the scan and entry screens arrive
 * through fragment result listeners set up in onCreate; these update GarmentSubmission and may
 * navigate onward after 750 ms. Button enabled states are recomputed from GarmentSubmission after
 * every relevant change, and colours follow the night mode setting through
 * WhiteLabelConfiguration.
 */
package com.vs2.GarmentRepairProject

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController

// Build flavour this fragment was compiled for
private const val FLAVOR = "branda"

class Step1Fragment : Fragment() {

    /**
     * All view fields are bound in onCreateView, so any method that touches them, including the
     * update methods called from the result listeners, must run only after the view exists.
     */
    private lateinit var nameEditText: EditText
    private lateinit var welcomeTextView: TextView
    private lateinit var step1BackgroundView: View
    private lateinit var step1ContainerView1: View
    private lateinit var step2ContainerView1: View
    private lateinit var step3ContainerView1: View
    private lateinit var scanButton: Button
    private lateinit var enterButton: Button
    private lateinit var extra1ImageView: ImageView
    private lateinit var extra2ImageView: ImageView

    private lateinit var step1TextView1: TextView
    private lateinit var step2TextView1: TextView
    private lateinit var step3TextView1: TextView

    private lateinit var step1ButtonNext: Button
    /**
     * A new watcher is created in each onStart and removed in onStop, so at most one is attached
     * to nameEditText at a time.
     */
    private lateinit var textWatcher: TextWatcher

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_step1, container, false)

        step1TextView1 = view.findViewById(R.id.step1TextView1)
        step2TextView1 = view.findViewById(R.id.step2TextView1)
        step3TextView1 = view.findViewById(R.id.step3TextView1)

        nameEditText = view.findViewById(R.id.nameEditText)
        welcomeTextView = view.findViewById(R.id.welcomeTextView)
        step1ButtonNext = view.findViewById(R.id.step1ButtonNext)
        scanButton = view.findViewById(R.id.scanButton)
        enterButton = view.findViewById(R.id.enterButton)
        step1BackgroundView = view.findViewById(R.id.step1BackgroundView)
        step1ContainerView1 = view.findViewById(R.id.step1ContainerView1)
        step2ContainerView1 = view.findViewById(R.id.step2ContainerView1)
        step3ContainerView1 = view.findViewById(R.id.step3ContainerView1)

        extra1ImageView = view.findViewById(R.id.extra1ImageView)
        extra2ImageView = view.findViewById(R.id.extra2ImageView)

        // Set up initial conditions
        if(GarmentSubmission.name != null && GarmentSubmission.name!!.isNotEmpty()) {
            nameEditText.setText(GarmentSubmission.name)
        }
        else {
            // No name is held in memory yet, so the saved one is restored and copied into
            // GarmentSubmission so canGoToStep2 sees it. This setText runs before onStart attaches
            // the watcher, so it does not trigger a save.
            val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
            val text = sharedPreferences.getString("prefName", "")
            nameEditText.setText(text)

            // initialize the app, and set the name
            GarmentSubmission.name = text
        }

        welcomeTextView.text = "Welcome to Example Textile Co.’s\nStar Garment Repair® App"

        // The three brand flavours get custom typefaces; any other flavour keeps the default fonts
        // and only gets 5 px of bottom padding under the step titles.
        if (FLAVOR == "branda" || FLAVOR == "dev-branda" || FLAVOR == "dev-user1") {
            val font    = resources.getFont(R.font.officinasansbook)
            val titleFont  = resources.getFont(R.font.officinasansbold)

            step1TextView1.setTypeface(titleFont)
            step2TextView1.setTypeface(titleFont)
            step3TextView1.setTypeface(titleFont)

            welcomeTextView.setTypeface(font)
            nameEditText.setTypeface(font)

            step1ButtonNext.setTypeface(titleFont)
            scanButton.setTypeface(font)
            enterButton.setTypeface(font)

            welcomeTextView.setLineSpacing(0f, 1.3f)
        }
        else {
            step1TextView1.setPadding(0,0,0,5)
            step2TextView1.setPadding(0,0,0,5)
            step3TextView1.setPadding(0,0,0,5)
        }

        if (FLAVOR == "brandb") {
            extra1ImageView.setImageResource(R.drawable.extra1)
            extra2ImageView.setImageResource(R.drawable.extra2)
        }

        // These run after the name is settled above, so the buttons start in a state that matches
        // the restored name.
        updateNextButtonState()
        updateInfoAcquisitionButtonsState()

        updateAppearance()

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Results are delivered only while this fragment is at least started, so the views used by
        // updateNextButtonState are bound. A result without a barcode string changes nothing.
        setFragmentResultListener("barCodeScanned") { _, bundle ->
            val barCode = bundle.getString("barCodeScanned")
            if (barCode != null) {
                GarmentSubmission.barCode = barCode
                if (FLAVOR == "brandc") {
                    // For this flavour the scanned code counts as typed in, so canGoToStep2 will
                    // require a company name. The user is therefore always sent on to the entry
                    // screen instead of step 2.
                    GarmentSubmission.barCodeEntered = barCode
                    // After a short delay, navigate to EnterInfoFragment
                    Handler(Looper.getMainLooper()).postDelayed({
                        // Not if the user has left this screen in the meantime
                        if (isAdded) findNavController().navigate(R.id.action_FirstFragment_to_EnterInfoFragment)
                    }, 750) // Delay in milliseconds
                }
                else {
                    // A scanned code removes the company name requirement, unless barCodeEntered
                    // is also set, because canGoToStep2 lets the entered code win.
                    GarmentSubmission.barCodeScanned = barCode
                    // Automatically navigate to the next fragment, but only if we have
                    // a name and a barcode
                    if(canGoToStep2()) {
                        // After a short delay, navigate to SecondFragment
                        Handler(Looper.getMainLooper()).postDelayed({
                            // Not if the user has left this screen in the meantime
                            if (isAdded) findNavController().navigate(R.id.action_FirstFragment_to_SecondFragment)
                        }, 750) // Delay in milliseconds
                    }
                }
                updateNextButtonState()
            }
        }

        // The bundle is ignored. The entry screen is expected to have written its values into
        // GarmentSubmission already, and this listener only re-evaluates them.
        setFragmentResultListener("infoEntered") { _, _ ->
            updateNextButtonState()

            if(canGoToStep2()) {
                // After a short delay, navigate to SecondFragment
                Handler(Looper.getMainLooper()).postDelayed({
                    // Not if the user has left this screen in the meantime
                    if (isAdded) findNavController().navigate(R.id.action_FirstFragment_to_SecondFragment)
                }, 750) // Delay in milliseconds
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This button is enabled only while canGoToStep2 held at the last state update, so no
        // second check is made here.
        step1ButtonNext.setOnClickListener {
            // Navigate to SecondFragment
            findNavController().navigate(R.id.action_FirstFragment_to_SecondFragment)
        }

        enterButton.setOnClickListener {
            // Navigate to EnterInfoFragment
            findNavController().navigate(R.id.action_FirstFragment_to_EnterInfoFragment)
        }

        scanButton.setOnClickListener {
            // Navigate to ScanFragment
            findNavController().navigate(R.id.action_FirstFragment_to_ScanFragment)
        }
    }

    override fun onStart() {
        super.onStart()

        // Refresh the Next button state
        updateNextButtonState()

        // Set a listener on nameEditText to enable the Next button when text is entered
        textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The name is stored on each change, before the button updates, because both
                // update methods read GarmentSubmission.name and not the EditText.
                GarmentSubmission.name = s.toString()
                updateNextButtonState()
                updateInfoAcquisitionButtonsState()
            }

            // Saving here keeps the stored name in step with GarmentSubmission, so a later
            // onCreateView with an empty in-memory name can restore it. commit writes
            // synchronously on every keystroke.
            override fun afterTextChanged(s: Editable?) {
                updateNextButtonState()
                updateInfoAcquisitionButtonsState()

                // Get SharedPreferences object
                val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
                // Open an editor to make changes
                val editor = sharedPreferences.edit()
                // Save the string
                editor.putString("prefName", s.toString())
                // Commit the changes
                editor.commit()
            }
        }

        nameEditText.addTextChangedListener(textWatcher)
    }

    /**
     * Without this removal, each return to the screen would stack another watcher, and every
     * keystroke would save and update the buttons once per watcher.
     */
    override fun onStop() {
        super.onStop()
        // onStart adds a new one
        nameEditText.removeTextChangedListener(textWatcher)
    }

    /**
     * This is called only if the activity handles configuration changes itself. Otherwise the
     * fragment's view is rebuilt and onCreateView applies the colours again.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        println("CONFIGURATION CHANGE")
        updateAppearance()
    }

    fun updateAppearance() {
        println("UPDATE APPEARANCE")

        // One drawable is shared by all three step containers, so setting the paint colour once
        // colours all three circles.
        val shapeDrawable = ShapeDrawable(OvalShape())

        // Get access to the Paint object
        val paint: Paint = shapeDrawable.paint

        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.flags = Paint.ANTI_ALIAS_FLAG

        // Masking leaves only the night bits, which are NO, YES or UNDEFINED. For UNDEFINED
        // neither branch runs, and the views keep their layout colours.
        val nightMode = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK

        if(nightMode == Configuration.UI_MODE_NIGHT_NO) {
            println("IS NOT NIGHT MODE")
            // light mode
            scanButton.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryLight)
            enterButton.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryLight)

            step1BackgroundView.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryLight)

            paint.color = WhiteLabelConfiguration.colorSecondaryLight
            step1ContainerView1.background = shapeDrawable
            step2ContainerView1.background = shapeDrawable
            step3ContainerView1.background = shapeDrawable
        }
        else if(nightMode == Configuration.UI_MODE_NIGHT_YES) {
            // dark mode
            println("IS NIGHT MODE")

            scanButton.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryDark)
            enterButton.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryDark)

            step1BackgroundView.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryDark)

            paint.color = WhiteLabelConfiguration.colorSecondaryDark
            step1ContainerView1.background = shapeDrawable
            step2ContainerView1.background = shapeDrawable
            step3ContainerView1.background = shapeDrawable
        }
    }

    fun updateInfoAcquisitionButtonsState() {
        // Scan and enter stay disabled until a non-empty name exists, so no barcode can be
        // gathered without a name. The grey or white text mirrors the enabled state.
        var buttonsActive = true

        if(GarmentSubmission.name == null || GarmentSubmission.name!!.isEmpty()) {
            buttonsActive = false
        }

        if(buttonsActive) {
            scanButton.isEnabled = true
            enterButton.isEnabled = true

            scanButton.setTextColor(Color.WHITE)
            enterButton.setTextColor(Color.WHITE)
        }
        else {
            scanButton.isEnabled = false
            enterButton.isEnabled = false

            scanButton.setTextColor(Color.GRAY)
            enterButton.setTextColor(Color.GRAY)
        }
    }

    fun updateNextButtonState() {
        // This mirrors canGoToStep2 exactly. It is re-run after text edits, results and onStart,
        // because GarmentSubmission can change while this screen is away.
        if(canGoToStep2()) {
            step1ButtonNext.isEnabled = true
            step1ButtonNext.setTextColor(Color.WHITE)
        }
        else {
            step1ButtonNext.isEnabled = false
            step1ButtonNext.setTextColor(Color.GRAY)
        }
    }

    // Method to check if the user can go to the next step (to Step 2)
    //
    // These are the requirements:
    //
    // a) Name Entered
    // b) A Company Entered, unless the barcode was scanned
    // c) A non-empty barcode entered or scanned
    fun canGoToStep2(): Boolean {
        // A scanned code is checked first, then an entered code overrides it when present.
        // Example: name "Ann", scanned "123", entered null, no company gives true; setting entered
        // to "456" makes the company name required, so the result is false.
        var barCodeFound = false
        var barCodeWasScanned = false

        val userNameEntered = GarmentSubmission.name
        val companyName     = GarmentSubmission.companyName
        var barCode         = GarmentSubmission.barCodeScanned
        if(barCode != null) {
            barCodeFound = true
            barCodeWasScanned = true
        }

        if(GarmentSubmission.barCodeEntered != null) {
            barCode         = GarmentSubmission.barCodeEntered
            barCodeFound = true
            barCodeWasScanned = false
        }

        // The && chain short-circuits, so barCode!! is reached only when barCodeFound is true,
        // which is set only after a non-null barcode was read. An entered empty string still sets
        // barCodeFound, but fails the final isNotEmpty test.
        if(userNameEntered != null && userNameEntered.isNotEmpty() &&
           (
             barCodeWasScanned ||
             (companyName != null && companyName.isNotEmpty()) ) &&
           (barCodeFound == true) &&
           (barCode!!.isNotEmpty())) {
            return true
        }
        else {
            return false
        }
    }
}
