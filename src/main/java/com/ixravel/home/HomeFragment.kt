/*
 * Builds one TextView with a translated welcome line followed by the names of the stored menu
 * categories, one per line.
 */
package com.ixravel.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.preferences.AppPreferences

/** The start destination: a welcome line over the stored menu categories. */
class HomeFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextView(requireContext()).apply {
            val prefs = AppPreferences.getInstance()
            // mapNotNull drops null category entries, so with no categories only the welcome line
            // remains.
            text = (listOf(prefs.translateOrDefault("welcome", "Welcome")) + prefs.getMenuCategories().values.mapNotNull { it?.name })
                .joinToString("\n")
            textSize = 18f
            setPadding(24, 24, 24, 24)
        }
}
