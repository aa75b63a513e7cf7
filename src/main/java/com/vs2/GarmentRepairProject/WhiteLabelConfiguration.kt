/*
 * Holds brand-specific constants in one singleton: a code, the welcome text, completion messages,
 * light and dark theme colors, and accepted barcode lengths.
 */
package com.vs2.GarmentRepairProject

import android.graphics.Color

object WhiteLabelConfiguration {
    const val code = "uslinen"
    const val welcome = "Welcome to Acme Textile Co.’s\nStar Garment Repair® App"
    val completionMessages = arrayOf(
        "We are the only company offering “No Surprises Billing & Inventory Plan”.",
        "Exclusively offering “Service When YOU Need it!” We are on call evenings and weekends.",
        "Your garments are the star of our production.",
        "Locally owned and operated family business since 1944.",
        "2012 Award Winner for Environmental Excellence.",
        "It’s all about the garments."
    )
    /**
     * Color.argb takes float components from 0 to 1; alpha 1.0 makes each color fully opaque, and
     * the dark values equal the light ones.
     */
    val colorPrimaryLight = Color.argb(1.0f, 0.32156864f, 0.4f, 0.5529412f)
    val colorSecondaryLight = Color.argb(1.0f, 0.0f, 0.0f, 0.0f)
    val colorPrimaryDark = Color.argb(1.0f, 0.32156864f, 0.4f, 0.5529412f)
    val colorSecondaryDark = Color.argb(1.0f, 0.0f, 0.0f, 0.0f)
    /**
     * Accepted barcode lengths, holding the single entry 12.
     */
    val validBarcodeLengths = arrayOf(12)
}
