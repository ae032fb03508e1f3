/*
 * Builds its screen in code as one TextView that lists the current customer's details, one per
 * line.
 */
package com.ixravel.account.views

import android.os.Bundle
import android.widget.TextView
import com.ixravel.base.BaseActivity
import utils.CustomerSession

/** Shows the signed-in customer's name, e-mail and mobile. */
class AccountActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the customer held by CustomerSession at creation, so later changes are not shown.
        val attributes = CustomerSession.getInstance().customer.attributes
        setContentView(TextView(this).apply {
            text = listOf("${attributes.firstName} ${attributes.lastName}", attributes.email, attributes.mobile).joinToString("\n")
            textSize = 18f
            // The padding is in pixels, not dp.
            setPadding(24, 24, 24, 24)
        })
    }
}
