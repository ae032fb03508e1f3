/*
 * Drives MainActivity and NavigationActivity under Robolectric through the toolbar and drawer
 * action codes, then calls UiUpdateTask and ActivityAction directly with each kind. click maps
 * codes 1, 2, 3, 4, 9 and 21 to toolbar views and looks up any other code as a drawer view tag,
 * idling the main looper after each tap. launch clears the session token and the analytics
 * tracker, so each test starts signed out and untracked unless it sets them afterwards.
 * Preferences set before launch shape what the screens show. started pops the next intent the
 * activity started, so each call reads one launch.
 */
package com.ixravel.main

import Ic.u_2
import Lc.f_2
import analytics.*
import android.app.Activity
import android.content.Intent
import android.content.pm.*
import android.graphics.Typeface
import android.net.Uri
import android.os.*
import android.view.*
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.auth.views.ActivityAction
import app.main.UiUpdateTask
import app.preferences.*
import com.google.android.material.sidesheet.SideSheetBehavior
import com.ixravel.R
import com.ixravel.account.views.AccountActivity
import com.ixravel.auth.views.AuthActivity
import com.ixravel.browser.BrowserActivity
import com.ixravel.cart.views.CartFragment
import com.ixravel.country.SupportedCountry
import com.ixravel.feedback.FeedbackActivity
import com.ixravel.history.views.OrdersFragment
import com.ixravel.loyalty.LoyaltyActivity
import com.ixravel.solosdk.api.models.objects.*
import com.ixravel.solosdk.api.models.objects.MenuItem
import com.ixravel.solosdk.api.models.objects.cms.CmsPage
import com.ixravel.splash.SplashActivity
import menu.MenuDialog
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import utils.CustomerSession
import java.time.Duration

/** Each action code through MainActivity as the program builds it; UiUpdateTask and ActivityAction kinds. */
@RunWith(RobolectricTestRunner::class)
class MainShellTest {
    private val prefs get() = AppPreferences.getInstance()
    private lateinit var main: MainActivity
    /**
     * Two items, of which only Chicken matches the search text chick.
     */
    private val menu = hashMapOf("1" to MenuCategory("1", "Burgers", arrayListOf(MenuItem("a", "Cheese"), MenuItem("b", "Chicken"))))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun launch(): MainActivity {
        CustomerSession.getInstance().token = null
        AnalyticsHolder.tracker = null
        // Idles after setup so work posted during creation has run before the test inspects the
        // activity.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { main = it; idle() }
    }
    private fun nav() = Robolectric.buildActivity(NavigationActivity::class.java).setup().get().also { idle() }
    private fun started(): Intent? = shadowOf(main).nextStartedActivity
    private fun assertStarted(c: Class<*>) = assertEquals(c.name, started()!!.component!!.className)
    private fun dest() = main.navController.currentDestination!!.id
    private fun pick(i: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, i, 0L).also { idle() }
    /**
     * Builds an ActivityAction from 1 and the given kind, applies it to host, then idles.
     */
    private fun act(kind: Int, host: Any) = ActivityAction(1, kind)(host).also { idle() }
    private fun drawerOpen() = main.binding.drawerLayout.isDrawerOpen(Gravity.START)
    private fun text(v: TextView) = v.text.toString()

    // Steps the drawer's slide, which drawing does on a device.
    private fun settle() = repeat(10) {
        // Ten steps of 100 ms, one second in all, with computeScroll advancing the slide after
        // each step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        main.binding.drawerLayout.computeScroll()
    }

    private fun click(code: Int) {
        val t = main.binding.mainToolbar
        (mapOf(1 to t.menu, 2 to t.back, 3 to t.orderOption, 4 to t.notification, 9 to t.location, 21 to t.search)[code]
            ?: main.binding.drawerLayout.findViewWithTag<View>(code)).performClick()
        idle()
    }

    /**
     * In a MenuDialog, child 0 is a header that the menu hides and the search dialog uses as an
     * EditText, and child 1 is the ListView.
     */
    private fun menuDialog(tag: String) = (main.supportFragmentManager.findFragmentByTag(tag) as MenuDialog).view as ViewGroup

    @Test
    fun drawerMenuAndSearch() {
        prefs.setCountry(SupportedCountry("SA", "Saudi Arabia", "http://127.0.0.1:9/brand.png"))
        prefs.setMenuCategories(menu)
        launch()
        click(1)
        settle()
        assertTrue(drawerOpen())
        // Only the Glide target tag on brandImage is checked, so the picture never has to load.
        assertNotNull(main.binding.drawerHeader.brandImage.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag))
        // Drawer code 0 closes the drawer and opens MenuDialog under its class name.
        click(0)
        settle()
        assertFalse(drawerOpen())
        val dialog = menuDialog(MenuDialog::class.java.name)
        assertFalse(dialog.getChildAt(0).isVisible)
        assertEquals(3, (dialog.getChildAt(1) as ListView).count)
        // Codes 21 and 22 both open the search dialog; chick leaves one row, and dismissNow
        // removes the dialog so the next pass finds a fresh one.
        for (code in listOf(21, 22)) {
            click(code)
            val search = menuDialog("search")
            (search.getChildAt(0) as EditText).setText("chick")
            assertEquals(1, (search.getChildAt(1) as ListView).count)
            (main.supportFragmentManager.findFragmentByTag("search") as MenuDialog).dismissNow()
        }
    }

    @Test
    fun back() {
        // The cart icon goes to cartFragment, and code 2, the toolbar back view, returns home.
        launch().binding.mainToolbar.cartIcon.performClick()
        assertEquals(R.id.cartFragment, dest())
        click(2)
        assertEquals(R.id.homeFragment, dest())
    }

    @Test
    fun orderOptions() {
        // With menuOnly set, the order option opens no dialog; once Application is reset, row 0 of
        // the list is PICKUP and the toolbar shows it.
        prefs.setApplication(Application(ApplicationAttributes(menuOnly = true)))
        launch()
        click(3)
        assertNull(ShadowDialog.getLatestDialog())
        prefs.setApplication(Application())
        click(3)
        pick(0)
        assertEquals(OrderType.PICKUP, prefs.getOrderType())
        assertEquals("PICKUP", text(main.binding.mainToolbar.orderOption))
    }

    @Test
    fun notifications() {
        prefs.setConcept(Concept(isNotificationCenterEnabled = true))
        val badge = launch().binding.mainToolbar.notificationBadge
        // Codes 4 and 12 both open notifications and clear the count and badge; updateCartBadge
        // with no argument also refreshes the notification badge.
        for (code in listOf(4, 12)) {
            main.notificationCount = 3
            main.updateCartBadge()
            assertTrue(badge.isVisible)
            click(code)
            assertEquals(0, main.notificationCount)
            assertFalse(badge.isVisible)
        }
        // With the notification center off, code 4 leaves the count untouched.
        prefs.setConcept(Concept())
        main.notificationCount = 3
        click(4)
        assertEquals(3, main.notificationCount)
    }

    @Test
    fun ordersFavoritesAccount() {
        launch()
        val events = mutableListOf<String>()
        // Installed after launch, since launch clears the tracker; it records only event names.
        AnalyticsHolder.tracker = object : AnalyticsTracker {
            override val isTracking = true
            override fun trackEvent(bundle: Bundle?, name: String) { events += name }
        }
        // Signed out, orders and favorites lead to their login screens; signed in, they lead to
        // the real lists.
        for ((signedIn, orders, favorites) in listOf(Triple(false, R.id.loginFragment, R.id.favoritesLoginFragment),
                Triple(true, R.id.ordersFragment, R.id.favoritesFragment))) {
            if (signedIn) CustomerSession.getInstance().signIn(Customer("1"), "token")
            click(5)
            assertEquals(orders, dest())
            click(14)
            assertEquals(favorites, dest())
        }
        click(13)
        assertStarted(AccountActivity::class.java)
        // Favorites logs an event on both passes, account logs one more, and orders logs none.
        assertEquals(listOf("view_favorite_items", "view_favorite_items", "view_account"), events)
    }

    @Test
    fun whatsapp() {
        prefs.setConcept(Concept(whatsappNumber = "966500"))
        launch()
        click(6)
        assertEquals("https://api.whatsapp.com/send?phone=966500", started()!!.dataString)
        val store = "https://play.google.com/store/apps/details?id=com.whatsapp"
        // checkActivities(true) makes starting an unresolved intent fail; once only the store URL
        // resolves, the second tap falls back to the store page.
        shadowOf(main.application).checkActivities(true)
        shadowOf(main.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(store)),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "store"; name = "Store" } })
        click(6)
        assertEquals(store, started()!!.dataString)
    }

    @Test
    fun authLaunches() {
        launch()
        // Codes 7, 8 and 23 each start AuthActivity: 7 sets neither flag, 8 sets guest and 23 sets
        // sign_in.
        for ((code, signIn, guest) in listOf(Triple(7, false, false), Triple(8, false, true), Triple(23, true, false))) {
            click(code)
            val intent = started()!!
            assertEquals(AuthActivity::class.java.name, intent.component!!.className)
            assertEquals(listOf(signIn, guest), listOf("sign_in", "guest").map { intent.getBooleanExtra(it, false) })
        }
    }

    @Test
    fun locationPicker() {
        launch()
        click(9)
        // Row 1 of the country list is the United Arab Emirates, code AE.
        pick(1)
        assertEquals("AE", prefs.country!!.code)
        assertEquals("United Arab Emirates", text(main.binding.mainToolbar.location))
    }

    @Test
    fun loyaltyFeedbackCms() {
        prefs.setApplication(Application(ApplicationAttributes(cmsPages = listOf(CmsPage("1", "About", "https://x.test/about")))))
        launch()
        click(10)
        assertStarted(LoyaltyActivity::class.java)
        prefs.setConcept(Concept(feedbackRedirectUrl = "help@x.test"))
        click(11)
        // An email address as feedbackRedirectUrl goes out as a wrapped mail intent; a web URL
        // opens with it in the url extra; with none, FeedbackActivity starts.
        val mail = started()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertArrayEquals(arrayOf("help@x.test"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL))
        prefs.setConcept(Concept(feedbackRedirectUrl = "https://x.test/feedback"))
        click(11)
        assertEquals("https://x.test/feedback", started()!!.getStringExtra("url"))
        prefs.setConcept(Concept())
        click(11)
        assertStarted(FeedbackActivity::class.java)
        // CMS pages appear in the drawer tagged with their URL and open BrowserActivity with the
        // page title.
        main.binding.drawerLayout.findViewWithTag<View>("https://x.test/about").performClick()
        val page = started()!!
        assertEquals(BrowserActivity::class.java.name, page.component!!.className)
        assertEquals("About", page.getStringExtra("title"))
    }

    @Test
    fun socialAndShare() {
        prefs.setConcept(Concept(facebookLink = "https://f.test", twitterLink = "https://t.test", instagramLink = "https://i.test",
            youtubeLink = "https://y.test", websiteLink = "https://w.test"))
        launch()
        "ftiyw".forEachIndexed { i, c ->
            click(15 + i)
            assertEquals("https://$c.test", started()!!.dataString)
        }
        click(20)
        // Code 20 shares a Play Store link inside a wrapped intent.
        val share = started()!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.startsWith("https://play.google.com/"))
    }

    @Test
    fun languages() {
        // Each pass relaunches; tapping the current language does nothing, while the other stores
        // its mode under MODE_KEY, restarts at SplashActivity and finishes main.
        for ((same, other, mode) in listOf(Triple(24, 25, 2), Triple(25, 24, 1))) {
            launch()
            click(same)
            assertNull(started())
            click(other)
            assertEquals(mode, prefs.prefs.getInt("MODE_KEY", 0))
            assertStarted(SplashActivity::class.java)
            assertTrue(main.isFinishing)
        }
    }

    @Test
    fun uiUpdateTaskKinds() {
        val badge = launch().binding.mainToolbar.cartQuantity
        // A count shows on the badge, and zero hides it.
        main.updateCartBadge(5).also { idle() }
        assertEquals("5", text(badge))
        main.updateCartBadge(0).also { idle() }
        assertFalse(badge.isVisible)
        val nav = nav()
        nav.updateCartBadge(4).also { idle() }
        assertTrue(nav.binding.mainToolbar.cartQuantity.isVisible)
        val sheet = SideSheetBehavior<View>()
        // Kind 2 sets a SideSheetBehavior state, kind 3 saves a cart quantity, kind 4 reports a
        // font failure with the value as reason, and kind 5 refreshes an OrdersFragment row.
        UiUpdateTask(sheet, SideSheetBehavior.STATE_HIDDEN, 2).run()
        assertEquals(SideSheetBehavior.STATE_HIDDEN, sheet.state)
        UiUpdateTask(CartFragment(), 7, 3).run()
        assertEquals(7, CartPrefs.getSavedCartQuantity())
        var failure = 0
        UiUpdateTask(object : ResourcesCompat.FontCallback() {
            override fun onFontRetrieved(typeface: Typeface) {}
            override fun onFontRetrievalFailed(reason: Int) { failure = reason }
        }, -3, 4).run()
        assertEquals(-3, failure)
        // A rating order id is stored before navigating, and kind 5 must then report a change at
        // position 0.
        prefs.prefs.edit().putString("ratings_order_ids", "[\"1001\"]").commit()
        main.navController.navigate(R.id.ordersFragment).also { idle() }
        // The nav host's primary navigation fragment is the OrdersFragment now shown.
        val orders = main.supportFragmentManager.findFragmentById(R.id.host_fragment)!!.childFragmentManager.primaryNavigationFragment as OrdersFragment
        var changed = -1
        orders.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { changed = positionStart }
        })
        UiUpdateTask(orders, 0, 5).run()
        assertEquals(0, changed)
    }

    @Test
    fun activityActionKinds() {
        launch()
        val nav = nav()
        // The cart holds one line of quantity 2 while the saved total says 6, so kinds reading
        // each source show different badge numbers.
        prefs.addToCart(MenuItem("a", attributes = MenuItemAttributes(quantity = 2)))
        CartPrefs.sharedPrefs.edit().putInt("CartQuantity", 6).commit()
        // Both hosts run the same four steps, with each of nav's kinds one higher than main's:
        // line quantity, saved quantity, hiding the cart icon, and the curbside title.
        for ((host, kinds) in listOf(main to listOf(4, 19, 2, 28), nav to listOf(5, 20, 3, 29))) {
            val t = host.toolbar
            act(kinds[0], host)
            assertEquals("2", text(t.cartQuantity))
            act(kinds[1], host)
            assertEquals("6", text(t.cartQuantity))
            act(kinds[2], host)
            assertFalse(t.cartIcon.isVisible)
            act(kinds[3], host)
            assertEquals(listOf("CHOOSE CAR", "EDIT"), listOf(text(t.title), text(t.action)))
        }
        // Kinds pair up as show and dismiss of the loading dialog, and each dismiss sets
        // loadingDialog to null.
        for ((show, dismiss) in listOf(7, 9, 10, 14, 21, 22, 23, 25, 26).zip(listOf(6, 11, 12, 13, 15, 16, 17, 18, 24))) {
            act(show, main)
            assertTrue(main.loadingDialog!!.isShowing)
            act(dismiss, main)
            assertNull(main.loadingDialog)
        }
        nav.navController.navigate(R.id.cartFragment)
        // Kind 8 on the cart destination hides the back view.
        act(8, nav)
        assertFalse(nav.binding.mainToolbar.back.isVisible)
        // An ActivityAction built from a single u_2 and applied to an f_2 returns null.
        assertNull(ActivityAction(u_2())(f_2()))
        // Kind 0 finishes AuthActivity with RESULT_OK, and kind 1 finishes it with
        // RESULT_CANCELED.
        for (kind in 0..1) {
            val auth = Robolectric.buildActivity(AuthActivity::class.java, Intent().putExtra("sign_in", true)).setup().get()
            act(kind, auth)
            assertTrue(auth.isFinishing)
            assertEquals(if (kind == 0) Activity.RESULT_OK else Activity.RESULT_CANCELED, shadowOf(auth).resultCode)
        }
    }
}
