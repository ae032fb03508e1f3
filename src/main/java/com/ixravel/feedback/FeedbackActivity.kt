/*
 * Builds its layout in code, a multi-line field above a send button stacked vertically, and sets
 * it as content with no XML layout. The button's listener does all the work: it logs, shows a
 * toast and finishes.
 */
package com.ixravel.feedback

import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import app.preferences.AppPreferences
import com.google.android.material.button.MaterialButton
import com.ixravel.base.BaseActivity

/** Built-in feedback form: the text is logged as a "feedback" event, then the screen closes with thanks. */
class FeedbackActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val prefs = AppPreferences.getInstance()
        val input = EditText(this).apply { hint = prefs.translateOrDefault("feedback", "Feedback"); minLines = 4 }
        val send = MaterialButton(this).apply { text = prefs.translateOrDefault("send", "Send") }
        send.setOnClickListener {
            // The field text is the only attribute, under key "text". Nothing checks it, so an
            // empty field is logged too. The empty string and 0.0 are passed as given.
            logEventAttributesMetric("feedback", hashMapOf("text" to input.text.toString()), "", 0.0)
            Toast.makeText(this, prefs.translateOrDefault("thank_you", "Thank you"), Toast.LENGTH_SHORT).show()
            // finish runs right after the toast is queued, so the user lands back on the previous
            // screen.
            finish()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(24, 24, 24, 24)
            addView(input)
            addView(send)
        })
    }
}
