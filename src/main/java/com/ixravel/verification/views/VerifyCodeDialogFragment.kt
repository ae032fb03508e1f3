/*
 * Inflates dialog_verify_code and shows the phone number from its arguments after a translated
 * prompt. The verify button sends the customer id and the typed code to an AuthPresenter built on
 * the parent fragment as AuthView. Failures come back through a callback that shows the message
 * under the field.
 */
package com.ixravel.verification.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.preferences.AppPreferences
import com.ixravel.R
import presenters.AuthPresenter
import presenters.AuthView

/** Code entry for a sign-in the backend asked to verify; a right code signs in through the host screen. */
class VerifyCodeDialogFragment : DialogFragment() {
    private lateinit var codeInput: EditText
    private lateinit var errorText: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.dialog_verify_code, container, false)
        val prefs = AppPreferences.getInstance()
        root.findViewById<TextView>(R.id.verifyMessage).text =
            prefs.translateOrDefault("enter_code_sent_to", "Enter the code sent to") + " " + requireArguments().getString("phone_number").orEmpty()
        codeInput = root.findViewById(R.id.codeInput)
        errorText = root.findViewById(R.id.codeErrorText)
        root.findViewById<Button>(R.id.verifyButton).apply {
            text = prefs.translateOrDefault("verify_caps", "VERIFY")
            setOnClickListener { verify() }
        }
        return root
    }

    /**
     * Callers can fill the field with this, but only after onCreateView has run, because codeInput
     * is lateinit until then.
     */
    fun setCode(code: String) = codeInput.setText(code)

    private fun verify() {
        // The previous error is hidden before each attempt, so only the latest failure is shown.
        errorText.visibility = View.GONE
        // parentFragment must implement AuthView and the arguments must hold "customer_id";
        // otherwise the cast or !! throws when verify is tapped.
        AuthPresenter(parentFragment as AuthView).verifyCode(requireArguments().getString("customer_id")!!, codeInput.text.toString()) {
            errorText.text = it
            errorText.visibility = View.VISIBLE
        }
    }
}
