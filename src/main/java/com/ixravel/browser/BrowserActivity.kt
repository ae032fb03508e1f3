package com.ixravel.browser

import android.os.Bundle
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.ixravel.base.BaseActivity

/** In-app browser: shows the "title" extra over a web view on the "url" extra. */
class BrowserActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val web = WebView(this)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // With no "title" extra the header stays blank.
            addView(TextView(context).apply { text = intent.getStringExtra("title"); textSize = 18f; setPadding(24, 24, 24, 24) })
            addView(web)
        })
        // Loaded after the views are set; with no "url" extra an empty string is loaded.
        web.loadUrl(intent.getStringExtra("url").orEmpty())
    }
}
