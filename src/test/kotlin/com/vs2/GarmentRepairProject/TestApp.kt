package com.vs2.GarmentRepairProject

import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.navigation.fragment.NavHostFragment
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

// Helpers for the tests that drive the app through MainActivity and its nav graph.

fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs what the fragments post 750 ms ahead. */
fun idleLater() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(750))

fun prefs() = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())

fun MainActivity.navHost() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

fun MainActivity.destination() = navHost().navController.currentDestination!!.id

fun MainActivity.shownFragment() = navHost().childFragmentManager.primaryNavigationFragment!!

fun MainActivity.button(id: Int): Button = findViewById(id)

fun MainActivity.text(id: Int): String = findViewById<android.widget.TextView>(id).text.toString()

fun MainActivity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun MainActivity.type(id: Int, text: String) {
    findViewById<EditText>(id).setText(text)
    idle()
}

/** Step 1 with a name and a barcode (scanned unless one was entered), Next pressed: the app is on step 2. */
fun launchOnStep2(): MainActivity {
    if (GarmentSubmission.barCodeEntered == null) GarmentSubmission.barCodeScanned = "123456789012"
    prefs().edit().putString("prefName", "Ann").commit()
    return launch().apply { click(R.id.step1ButtonNext) }
}
