/*
 * Inflates a layout with the main toolbar around the nav host. The menu button finishes this
 * activity, and back goes through the back-press dispatcher, so the nav host's back handling
 * applies.
 */
package com.ixravel.main

import android.os.Bundle
import android.os.Handler
import app.main.UiUpdateTask
import databinding.ActivityNavigationBinding

/** A second host of the nav graph with the main toolbar, without the drawer. */
class NavigationActivity : ToolbarActivity() {
    lateinit var binding: ActivityNavigationBinding
    override val toolbar get() = binding.mainToolbar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNavigationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.mainToolbar.menu.setOnClickListener { finish() }
        binding.mainToolbar.back.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // Comes after binding is assigned, since toolbar and navController are reached through it.
        setUpToolbar()
    }

    override fun updateCartBadge(count: Int) {
        // Posts the badge update to the main looper, building UiUpdateTask with the count first
        // and this activity second.
        Handler(mainLooper).post(UiUpdateTask(count, this))
    }
}
