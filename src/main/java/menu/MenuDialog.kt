/*
 * Builds a dialog that lists the stored menu categories with their items indented below each one.
 * Once a query is typed, it shows a flat list of matching item names instead. The search field is
 * visible only when the "search" argument is true, and every text change rebuilds the list's
 * adapter.
 */
package menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.DialogFragment
import app.preferences.AppPreferences

/** The stored menu: categories and their items; with argument "search" a field filters the items by name. */
class MenuDialog : DialogFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): LinearLayout {
        val prefs = AppPreferences.getInstance()
        // Null entries in the stored category map are skipped.
        val categories = prefs.getMenuCategories().values.filterNotNull()
        val list = ListView(requireContext())
        fun show(query: String) {
            // With an empty query, each category name is followed by its items, each indented by
            // two spaces. Otherwise only item names containing the query are shown, ignoring case,
            // with no category names; for example "bur" matches "Cheese Burger".
            val lines = if (query.isEmpty()) categories.flatMap { c -> listOf(c.name) + c.menuItems.map { "  " + it.name } }
            else categories.flatMap { it.menuItems }.map { it.name }.filter { it.contains(query, true) }
            list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, lines)
        }
        val search = EditText(requireContext()).apply {
            hint = prefs.translateOrDefault("search", "Search")
            isVisible = arguments?.getBoolean("search") == true
            doAfterTextChanged { show(it.toString()) }
        }
        // Fills the list once before any typing, so the full menu shows first.
        show("")
        return LinearLayout(requireContext()).apply { orientation = LinearLayout.VERTICAL; addView(search); addView(list) }
    }
}
