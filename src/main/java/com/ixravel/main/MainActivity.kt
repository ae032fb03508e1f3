/*
 * Inflates the drawer layout and wires the toolbar and drawer buttons to MainActivityClickListener
 * by integer code, then appends one drawer button per CMS page. refresh re-derives the visibility
 * of the sign-in buttons, the toolbar labels and the badges. It runs on every resume, when the
 * auth launcher returns, and after a choice in the order-type or country picker. Each drawer
 * button is tagged with its Int code, or with the page url for CMS pages, and refresh finds the
 * sign-in buttons by those tags.
 */
package com.ixravel.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import app.main.CmsPageClickListener
import app.main.MainActivityClickListener
import app.main.UiUpdateTask
import app.preferences.AppPreferences
import app.preferences.LocaleSelector
import com.google.android.material.button.MaterialButton
import com.ixravel.R
import com.ixravel.browser.BrowserActivity
import com.ixravel.country.SupportedCountry
import com.ixravel.solosdk.api.models.objects.OrderType
import com.ixravel.solosdk.api.models.objects.cms.CmsPage
import databinding.ActivityMainBinding
import menu.MenuDialog
import utils.CustomerSession

/** The start screen: drawer, main toolbar and the nav host; every button runs a MainActivityClickListener code. */
class MainActivity : ToolbarActivity() {
    lateinit var binding: ActivityMainBinding
    /**
     * toolbar reads binding, so the ToolbarActivity members that use it work only after binding is
     * assigned in onCreate.
     */
    override val toolbar get() = binding.mainToolbar
    /**
     * As a property initializer, the launcher is registered before the activity starts, which the
     * result API requires. Whatever the result, refresh runs to show the current sign-in state.
     */
    val authLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { refresh() }
    /**
     * Recomputed on each read, so refresh always sees the session as it is now.
     */
    val isLoggedIn get() = CustomerSession.getInstance().isLoggedIn()
    val needsReload get() = !LocaleSelector.getInstance().isEnglish()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // setUpToolbar must come after binding is assigned, since it reaches the toolbar and the
        // nav host through it.
        setUpToolbar()
        binding.mainToolbar.run { listOf(menu to 1, back to 2, orderOption to 3, notification to 4, location to 9, search to 21) }
            .forEach { (view, code) -> view.setOnClickListener(MainActivityClickListener(this, code)) }
        val prefs = AppPreferences.getInstance()
        for ((code, label) in DRAWER) {
            // The translation key is the label lowercased with spaces replaced, e.g. "Continue As
            // Guest" becomes "continue_as_guest", with the English label as fallback. The Int code
            // is also the button's tag.
            addDrawerButton(prefs.translateOrDefault(label.lowercase().replace(' ', '_'), label), code, MainActivityClickListener(this, code))
        }
        // These buttons are tagged with the page url, a String, so findViewWithTag with an Int
        // code never matches them. The page title is shown as given, not translated.
        prefs.application.attributes.cmsPages.forEach { addDrawerButton(it.title, it.url, CmsPageClickListener(this, it, 0)) }
    }

    override fun onResume() {
        super.onResume()
        // Because refresh runs on every resume, changes made on other screens show when the user
        // returns here.
        refresh()
    }

    /**
     * Buttons are appended to the header's actions layout in call order, so DRAWER order is the
     * on-screen order, with CMS pages after it.
     */
    private fun addDrawerButton(text: String, tag: Any, listener: View.OnClickListener) =
        binding.drawerHeader.actions.addView(MaterialButton(this).also { it.text = text; it.tag = tag; it.setOnClickListener(listener) })

    /** Sign-in buttons only while signed out; the toolbar shows the chosen order type and country. */
    private fun refresh() {
        // Codes 7, 8 and 23 are Sign Up, Continue As Guest and Sign In in DRAWER. The lookup
        // result is used without a null check, so all three buttons must be present in the drawer.
        listOf(7, 8, 23).forEach { binding.drawerLayout.findViewWithTag<View>(it).isVisible = !isLoggedIn }
        val prefs = AppPreferences.getInstance()
        // A null type or NONE leaves the previous label in place.
        prefs.getOrderType()?.takeIf { it != OrderType.NONE }?.let { binding.mainToolbar.orderOption.text = label(it) }
        // A null country likewise leaves the location label as it was.
        prefs.country?.let { binding.mainToolbar.location.text = it.name }
        // The no-argument updateCartBadge in ToolbarActivity refreshes the notification badge,
        // then calls the override below with the saved cart quantity.
        updateCartBadge()
    }

    override fun updateCartBadge(count: Int) {
        // The badge update is posted to the main looper, so it runs after the current message
        // finishes. UiUpdateTask gets this activity, the count and 0.
        Handler(mainLooper).post(UiUpdateTask(this, count, 0))
    }

    fun openCmsPage(page: CmsPage) {
        // The page title and url travel to BrowserActivity as the "title" and "url" extras.
        startActivity(Intent(this, BrowserActivity::class.java).putExtra("title", page.title).putExtra("url", page.url))
    }

    fun openSocialLink(link: String) {
        // ACTION_VIEW hands the parsed link to whichever app handles it; startActivity throws
        // ActivityNotFoundException when none does.
        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
    }

    /**
     * Example: DINE_IN is looked up under key "dine_in" and falls back to "DINE IN".
     */
    private fun label(type: OrderType) = AppPreferences.getInstance().translateOrDefault(type.name.lowercase(), type.name.replace('_', ' '))

    /** Offers the order types; the choice is stored, and curbside opens the curbside screen. */
    fun showOrderOptions() {
        // NONE is removed, so it is never offered. The list keeps enum order, and the click index
        // i maps straight back to types[i].
        val types = OrderType.entries - OrderType.NONE
        AlertDialog.Builder(this).setItems(types.map(::label).toTypedArray()) { _, i ->
            AppPreferences.getInstance().setOrderType(types[i])
            refresh()
            // Only CURBSIDE navigates, passing "curbside" = true to the curbside destination. The
            // choice is stored and refresh has run before this, so the toolbar label is already
            // current.
            if (types[i] == OrderType.CURBSIDE) navController.navigate(R.id.curbsideFragment, bundleOf("curbside" to true))
        }.show()
    }

    /** Offers the supported countries; the choice is stored. */
    fun showLocationPicker() {
        // Entries that are not SupportedCountry are dropped before the dialog is built, so click
        // indices match countries. A null result gives an empty list.
        val countries = AppPreferences.loadSupportedCountries(this).orEmpty().filterIsInstance<SupportedCountry>()
        AlertDialog.Builder(this).setItems(countries.map { it.name }.toTypedArray()) { _, i ->
            AppPreferences.getInstance().setCountry(countries[i])
            refresh()
        }.show()
    }

    fun showSearch() {
        // MenuDialog gets "search" = true in its arguments and is shown under fragment tag
        // "search".
        MenuDialog().apply { arguments = bundleOf("search" to true) }.show(supportFragmentManager, "search")
    }

    companion object {
        /** Drawer buttons: action code and English label (its translation key is the label in snake case). */
        val DRAWER = listOf(
            0 to "Menu", 22 to "Search", 5 to "My Orders", 14 to "Favorites", 13 to "Account", 10 to "Loyalty",
            12 to "Notifications", 23 to "Sign In", 7 to "Sign Up", 8 to "Continue As Guest", 6 to "WhatsApp",
            11 to "Feedback", 20 to "Share", 15 to "Facebook", 16 to "Twitter", 17 to "Instagram", 18 to "YouTube",
            19 to "Website", 24 to "English", 25 to "Arabic"
        )
    }
}
