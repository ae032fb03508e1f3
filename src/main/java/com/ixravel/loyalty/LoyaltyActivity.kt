/*
 * Sets a single TextView as content, with the translated loyalty title followed by each stored
 * tier on its own line.
 */
package com.ixravel.loyalty

import android.os.Bundle
import android.widget.TextView
import app.preferences.AppPreferences
import com.ixravel.base.BaseActivity

/** Shows the stored loyalty tiers under the loyalty title. */
class LoyaltyActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = AppPreferences.getInstance()
        setContentView(TextView(this).apply {
            // A null tier list becomes empty, leaving only the title.
            text = (listOf(prefs.translateOrDefault("loyalty", "Loyalty")) + prefs.loyaltyTiers.orEmpty()).joinToString("\n")
            textSize = 18f
            setPadding(24, 24, 24, 24)
        })
    }
}
