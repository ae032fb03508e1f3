/*
 * Builds one TextView listing the names of favourite menu items across all stored categories, one
 * per line, or a translated placeholder when none match.
 */
package com.ixravel.favorites

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.preferences.AppPreferences

/** Lists the menu items whose ids are among the stored favourites. */
class FavoritesFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        TextView(requireContext()).apply {
            val prefs = AppPreferences.getInstance()
            val ids = prefs.getFavorites().orEmpty()
            // Null categories add nothing, and favourite ids with no matching item are skipped; an
            // item present in two categories is listed twice.
            text = prefs.getMenuCategories().values.flatMap { it?.menuItems.orEmpty() }.filter { it.id in ids }
                .joinToString("\n") { it.name }.ifEmpty { prefs.translateOrDefault("no_favorites", "No favorites yet") }
            textSize = 18f
            setPadding(24, 24, 24, 24)
        }
}
