/*
 * Drives the second step of a three-step garment repair flow, where the user picks an issue from a
 * fixed list, may type a comment and takes a photo with the camera. The choices are read from and
 * written to the shared GarmentSubmission model, so returning to this screen restores them, and
 * canGoToStep3 checks that model to decide when Next is enabled. A camera capture writes to the
 * top-level filePhoto, which onActivityResult decodes, turns upright from its EXIF orientation,
 * scales so its longer side is 800 and stores as the photo. Choosing an issue or finishing a photo
 * can move on to step 3 by itself after 750 ms once both are present and the step is complete.
 */
package com.vs2.GarmentRepairProject

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.media.ExifInterface
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

import java.io.File

// file the camera writes the captured photo to
private lateinit var filePhoto: File

/**
 * Holds only view references and the comment watcher; all submission data lives in
 * GarmentSubmission, so this fragment can be recreated without losing the user's input.
 */
class Step2Fragment : Fragment() {
    private lateinit var selectIssueButton: Button
    private lateinit var commentsEditText: EditText
    /**
     * Created anew in each onStart and removed in onStop, so only one watcher is attached while
     * the fragment is visible.
     */
    private lateinit var commentWatcher: TextWatcher
    private lateinit var selectImageButton: Button
    private lateinit var step2ButtonBack: Button
    private lateinit var step2ButtonNext: Button
    /**
     * Image button that shows the captured photo; it takes the place of selectImageButton once a
     * photo exists, and a tap on either one starts a new capture.
     */
    private lateinit var selectImageSetButton: ImageButton
    private lateinit var step2BackgroundView: View

    /**
     * Step indicator labels and their round backgrounds; updateAppearance colours the containers
     * and the flavor check in onCreateView styles the labels.
     */
    private lateinit var step1TextView2: TextView
    private lateinit var step2TextView2: TextView
    private lateinit var step3TextView2: TextView
    private lateinit var step1ContainerView2: View
    private lateinit var step2ContainerView2: View
    private lateinit var step3ContainerView2: View

    companion object {
        /**
         * Tags the camera launch so onActivityResult can tell its result apart from other results
         * delivered to this fragment.
         */
        private val CAMERA_REQUEST_CODE: Int = 13
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every lateinit view field is bound in the lines below before any update method runs,
        // because those methods touch these fields directly.
        val view = inflater.inflate(R.layout.fragment_step2, container, false)

        this.step1TextView2 = view.findViewById(R.id.step1TextView2);
        this.step2TextView2 = view.findViewById(R.id.step2TextView2);
        this.step3TextView2 = view.findViewById(R.id.step3TextView2);
        this.selectIssueButton = view.findViewById(R.id.selectIssueButton);
        this.commentsEditText = view.findViewById(R.id.commentsEditText);
        this.selectImageButton = view.findViewById(R.id.selectImageButton);
        this.selectImageSetButton = view.findViewById(R.id.selectImageSetButton);
        this.step2ButtonBack = view.findViewById(R.id.step2ButtonBack);
        this.step2ButtonNext = view.findViewById(R.id.step2ButtonNext);
        this.step2BackgroundView = view.findViewById(R.id.step2BackgroundView);
        this.step1ContainerView2 = view.findViewById(R.id.step1ContainerView2);
        this.step2ContainerView2 = view.findViewById(R.id.step2ContainerView2);
        this.step3ContainerView2 = view.findViewById(R.id.step3ContainerView2);

        // initialize pre-filled values
        // Pre-fill from the shared model so earlier choices survive navigating back to this step.
        this.selectIssueButton.setText(GarmentSubmission.issue);
        this.commentsEditText.setText(GarmentSubmission.comment);

        // For the three listed build flavors, bundled fonts replace the defaults: bold for the
        // step labels and Back/Next, book for the input controls; any other flavor keeps its fonts
        // and instead gets 5 pixels of bottom padding on the step labels.
        if (BuildConfig.FLAVOR == "acmewear" || BuildConfig.FLAVOR == "dev-acmewear" || BuildConfig.FLAVOR == "dev-alex") {
            val officinaSansBook: Typeface = resources.getFont(R.font.officinasansbook)
            val officinaSansBold = resources.getFont(R.font.officinasansbold);
            this.step1TextView2.setTypeface(officinaSansBold);
            this.step2TextView2.setTypeface(officinaSansBold);
            this.step3TextView2.setTypeface(officinaSansBold);
            this.selectIssueButton.setTypeface(officinaSansBook);
            this.commentsEditText.setTypeface(officinaSansBook);
            this.selectImageButton.setTypeface(officinaSansBook);
            this.step2ButtonBack.setTypeface(officinaSansBold);
            this.step2ButtonNext.setTypeface(officinaSansBold);
        } else {
            this.step1TextView2.setPadding(0, 0, 0, 5);
            this.step2TextView2.setPadding(0, 0, 0, 5);
            this.step3TextView2.setPadding(0, 0, 0, 5);
        }

        // enable/disable the Next button as appropriate
        updateNextButtonState()
        // Applies the day or night colours once at creation; onConfigurationChanged calls this
        // again when the mode changes while the view exists.
        updateAppearance()

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Back pops this step off the navigation stack, leaving GarmentSubmission as it is, so the
        // choices survive if the user comes forward again.
        step2ButtonBack.setOnClickListener {
            findNavController().popBackStack()
        }

        step2ButtonNext.setOnClickListener {
            findNavController().navigate(R.id.action_SecondFragment_to_ThirdFragment)
        }

        // After the handler, updateNextButtonState runs straight away, before the dialog gets a
        // choice; the dialog callback refreshes the button again once an issue is picked.
        selectIssueButton.setOnClickListener {
            handleSelectIssueButton()
            updateNextButtonState()
        }

        // The text button and the image button behave the same; whichever one is visible starts a
        // camera capture.
        selectImageButton.setOnClickListener {
            handleSelectImageButton()
            updateNextButtonState()
        }

        selectImageSetButton.setOnClickListener {
            handleSelectImageButton()
            updateNextButtonState()
        }
    }

    override fun onStart() {
        super.onStart()

        // Runs on every start, so the Next state, the photo thumbnail and the issue label match
        // the model even after returning from the camera or from step 3.
        updateNextButtonState()
        updateImageButtonState()

        // set up the select issue button
        if (GarmentSubmission.issue == null) {
            // no issue to set, put in default text
            selectIssueButton.setText(R.string.select_issue_button)
        } else {
            // show the recorded issue
            selectIssueButton.setText(GarmentSubmission.issue)
        }

        // set up a TextWatcher, so that we can direct appropriate changes to the comment to our model
        commentWatcher = object : TextWatcher {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Each keystroke writes the full current text to the model, so canGoToStep3 always
                // sees the latest comment; for the "Other" issue this can turn Next on or off
                // while the user types.
                GarmentSubmission.comment = s.toString();
                updateNextButtonState();
            }

            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }
        }

        commentsEditText.addTextChangedListener(commentWatcher)
    }

    override fun onStop() {
        // Without this removal each stop and start cycle would add another watcher, and the model
        // would be written once per attached watcher on every change.
        super.onStop()
        // onStart adds a new one
        commentsEditText.removeTextChangedListener(commentWatcher)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig);

        println("CONFIGURATION CHANGE");
        updateAppearance();
    }

    fun updateAppearance() {
        println("UPDATE APPEARANCE");

        // Masking uiMode keeps just the night bits; if they are neither NO nor YES (for example
        // undefined), neither branch matches and the colours are left unchanged.
        var uiModeNightMask = resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK;

        when (uiModeNightMask) {
            Configuration.UI_MODE_NIGHT_NO -> {
                println("IS NOT NIGHT MODE");
                this.selectIssueButton.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryLight);
                this.selectImageButton.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryLight);
                this.step2BackgroundView.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryLight);
                // One oval drawable is built with the secondary light colour and set as the
                // background of all three step indicator containers.
                val myDrawable = ShapeDrawable(OvalShape());
                val shapePaint = myDrawable.getPaint();
                shapePaint.setStyle(Paint.Style.FILL);
                shapePaint.setAntiAlias(true);
                shapePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                shapePaint.setColor(WhiteLabelConfiguration.colorSecondaryLight);
                this.step1ContainerView2.setBackground(myDrawable);
                this.step2ContainerView2.setBackground(myDrawable);
                this.step3ContainerView2.setBackground(myDrawable);
            }
            Configuration.UI_MODE_NIGHT_YES -> {
                println("IS NIGHT MODE");
                this.selectIssueButton.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryDark);
                this.selectImageButton.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryDark);
                this.step2BackgroundView.setBackgroundColor(WhiteLabelConfiguration.colorPrimaryDark);
                // Same oval as the day branch, filled with the secondary dark colour.
                val myDrawable = ShapeDrawable(OvalShape())
                val shapePaint = myDrawable.getPaint();
                shapePaint.setStyle(Paint.Style.FILL);
                shapePaint.setAntiAlias(true);
                shapePaint.setFlags(Paint.ANTI_ALIAS_FLAG);
                shapePaint.setColor(WhiteLabelConfiguration.colorSecondaryDark);
                this.step1ContainerView2.setBackground(myDrawable);
                this.step2ContainerView2.setBackground(myDrawable);
                this.step3ContainerView2.setBackground(myDrawable);
            }
        }
    }

    private fun handleSelectIssueButton() {
        displayIssueSelector()
    }

    private fun handleSelectImageButton() {
        displayImageSelector()
    }

    private fun displayImageSelector() {
        initiateCameraCapture()
    }

    private fun displayIssueSelector() {
        println("displayIssueSelector");

        // The label chosen from this list is stored as the issue text itself, so canGoToStep3
        // matches "Other" by its exact label, and that comparison must change if this label
        // changes.
        val RepairArray = arrayOf(
            "Button, Button Hole, or Snap",
            "Seam, Tear, or Hole",
            "Pocket",
            "Name/Emblem",
            "Zipper",
            "Belt Loop",
            "Other"
        )
        val builder = AlertDialog.Builder(context);
        builder.setTitle("Select an Issue");
        // which is the index of the tapped row, so RepairArray[which] is the label shown on the
        // button and saved to the model.
        builder.setItems(RepairArray) { _, which ->
            GarmentSubmission.issue = RepairArray[which];
            selectIssueButton.setText(GarmentSubmission.issue);
            updateNextButtonState();

            // are we also at step 3
            if (GarmentSubmission.photo == null) return@setItems;

            // With a photo already taken, a choice that completes the step moves on by itself;
            // choosing "Other" with a blank comment does not, because canGoToStep3 returns false.
            if (canGoToStep3()) {
                Handler(Looper.getMainLooper()).postDelayed({
                    // Not if the user has left this screen in the meantime
                    if (isAdded) findNavController()
                        .navigate(R.id.action_SecondFragment_to_ThirdFragment);
                }, 750);
            }
        }
        builder.show();
    }

    // Enables or disables the Next button based on whether it's appropriate to go to screen 3
    fun updateNextButtonState() {
        // Besides being disabled, the button's text is greyed, so the state is visible whatever
        // the theme is.
        if (canGoToStep3()) {
            this.step2ButtonNext.setEnabled(true);
            this.step2ButtonNext.setTextColor(Color.WHITE);
        } else {
            this.step2ButtonNext.setEnabled(false);
            this.step2ButtonNext.setTextColor(Color.GRAY);
        }
    }

    // Updates the select image button
    private fun updateImageButtonState() {
        // A null photo shows the plain select button; otherwise the thumbnail button replaces it
        // and shows the scaled bitmap from onActivityResult.
        if (GarmentSubmission.photo == null) {
            this.selectImageButton.setVisibility(View.VISIBLE);
            this.selectImageSetButton.setVisibility(View.GONE);
        } else {
            this.selectImageButton.setVisibility(View.GONE);
            this.selectImageSetButton.setVisibility(View.VISIBLE);
            this.selectImageSetButton.setImageBitmap(GarmentSubmission.photo);
        }
    }

    // Determines if it's appropriate to go to screen 3
    fun canGoToStep3(): Boolean {
        // No issue chosen yet means false. Trimming makes a blank comment count as empty: issue
        // "Other" with comment "   " trims to "" and gives false, "Other" with "ripped cuff" gives
        // true, and "Zipper" gives true even with no comment.
        val issue: String = GarmentSubmission.issue ?: return false;
        val comment = GarmentSubmission.comment?.trim()

        if (issue == "Other") {
            return !(comment == null || comment.count() == 0);
        }

        return true;
    }

    // used to direct the launch to a camera so the user can take a picture of their garment
    private fun initiateCameraCapture() {
        // make sure there's a camera we can invoke
        if (hasCamera()) {
            println("This device has a camera!");

            // The photo goes to a new file shared through FileProvider; the authority, the package
            // name plus ".fileprovider", has to match the provider that the app declares.
            val captureImageAction: Intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Stored in the top-level variable because the camera returns no image data here, so
            // onActivityResult must reopen this same file.
            filePhoto = getPhotoFile()
            captureImageAction.putExtra(
                MediaStore.EXTRA_OUTPUT,
                FileProvider.getUriForFile(
                    requireContext(),
                    requireActivity().applicationContext.packageName + ".fileprovider",
                    filePhoto
                )
            )

            // see if we can resolve this intent, so we can invoke it
            if (captureImageAction.resolveActivity(requireActivity().packageManager) != null) {
                // now launch the camera to have the user take a photo;
                // the result is handled in onActivityResult
                startActivityForResult(captureImageAction, Step2Fragment.CAMERA_REQUEST_CODE);
            } else {
                // Reached when no installed app can handle the capture intent even though a camera
                // feature is reported.
                Toast.makeText(context, "Camera could not open", Toast.LENGTH_SHORT).show();
            }
        } else {
            println("Device does not have a camera");
        }
    }

    /**
     * createTempFile adds generated characters between "photo" and ".jpg", so each capture gets
     * its own file in the app's external pictures folder.
     */
    private fun getPhotoFile(): File {
        // Get safe storage directory for photos
        val storageDirectory = requireActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        return File.createTempFile("photo", ".jpg", storageDirectory);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // did we use the camera?
        if (requestCode == Step2Fragment.CAMERA_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Rotate the image
            val bitmap: Bitmap = BitmapFactory.decodeFile(filePhoto.absolutePath);
            val rotatedBitmap: Bitmap = modifyOrientation(bitmap, filePhoto.absolutePath);

            // Figure out the dimensions of the image.
            var width: Float = rotatedBitmap.width.toFloat();
            var height: Float = rotatedBitmap.height.toFloat();
            // Scales so the longer side becomes 800 and keeps the aspect ratio: 4000x3000 gives
            // 800x600, 3000x4000 gives 600x800, and a square 1000x1000 takes the else branch and
            // gives 800x800. Images smaller than 800 are scaled up.
            if (width > height) {
                // we'll want to scale the image height proportionally to 800
                height = ((rotatedBitmap.height.toFloat() / rotatedBitmap.width.toFloat()) * 800);
                width = 800F;
            } else {
                // we'll want to scale the image width proportionally to 800
                width = ((rotatedBitmap.width.toFloat() / rotatedBitmap.height.toFloat()) * 800);
                height = 800F;
            }

            // Scale the bitmap
            val scaledBitmap = Bitmap.createScaledBitmap(
                rotatedBitmap,
                width.toInt(),
                height.toInt(),
                true
            )

            // Only the scaled bitmap is kept in the model; filePhoto still holds the full-size
            // JPEG.
            GarmentSubmission.photo = scaledBitmap

            // Set up the select image button
            updateImageButtonState()

            // are we at step 3?
            if (canGoToStep3()) {
                // Waits 750 ms so the new thumbnail is seen before the screen changes; without an
                // issue, or with "Other" and no comment, the user stays here.
                Handler(Looper.getMainLooper()).postDelayed({
                    // Not if the user has left this screen in the meantime
                    if (isAdded) findNavController()
                        .navigate(R.id.action_SecondFragment_to_ThirdFragment);
                }, 750);
            }
        } else {
            // something else happened
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    private fun hasCamera(): Boolean {
        // FEATURE_CAMERA_ANY is true for a front or a back camera, so a device with only a front
        // camera still passes.
        return requireActivity().packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }

    //Function to correct orientation of photos
    private fun modifyOrientation(bitmap: Bitmap, image_absolute_path: String): Bitmap {
        val ei: ExifInterface = ExifInterface(image_absolute_path);
        // A missing orientation tag reads as ORIENTATION_NORMAL, and that, like any value not
        // listed below, returns the bitmap unchanged.
        val orientation: Int = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        return when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> rotateImage(bitmap, 90F);
            ExifInterface.ORIENTATION_ROTATE_180 -> rotateImage(bitmap, 180F);
            ExifInterface.ORIENTATION_ROTATE_270 -> rotateImage(bitmap, 270F);
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> flipImage(bitmap, true, false);
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> flipImage(bitmap, false, true);
            else -> bitmap;
        }
    }

    private fun rotateImage(source: Bitmap, angle: Float): Bitmap {
        val matrix: Matrix = Matrix();
        matrix.postRotate(angle);

        // Builds a new bitmap through the matrix with filtering on; a turn of 90 or 270 swaps the
        // sides, so 4000x3000 becomes 3000x4000 before the 800 scaling.
        return Bitmap.createBitmap(source, 0, 0, source.width, source.height, matrix, true)
    }

    private fun flipImage(bitmap: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        val matrix: Matrix = Matrix();
        // A scale of -1 on an axis mirrors the image along that axis, and 1 leaves it alone, so
        // (true, false) gives a left-right mirror.
        matrix.preScale(if (horizontal) -1F else 1F, if (vertical) -1F else 1F);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }
}
