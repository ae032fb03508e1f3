/*
 * Routes clicks from the main screen's toolbar, drawer and menu, using an integer action code
 * fixed when the listener is built. onClick switches on that code. Most drawer entries close the
 * drawer first, then navigate inside the activity's navigation graph through navigateIfAvailable,
 * launch another activity, or call a helper on MainActivity. Auth screens start through the
 * activity's authLauncher so their result comes back to MainActivity. The language codes save a
 * mode key and restart at the splash screen.
 */
package app.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.view.GravityCompat
import app.preferences.AppPreferences
import com.ixravel.R
import app.util.AppUtils
import com.ixravel.account.views.AccountActivity
import com.ixravel.auth.views.AuthActivity
import com.ixravel.browser.BrowserActivity
import com.ixravel.feedback.FeedbackActivity
import com.ixravel.loyalty.LoyaltyActivity
import com.ixravel.main.MainActivity
import com.ixravel.splash.SplashActivity
import menu.MenuDialog
import analytics.AnalyticsHolder
import images.ImageLoader

class MainActivityClickListener:View.OnClickListener {
    val activity: MainActivity
    val action: Int
    /**
     * Codes 0 to 24 each have their own branch in onClick; every other value, negative ones
     * included, takes the final else branch.
     */
    constructor(activity: MainActivity, action:Int){
        this.activity = activity
        this.action = action
    }

    // Navigates only when the current destination has the action and its target exists in the graph
    private fun navigateIfAvailable(actionId: Int) {
        val navController = this.activity.navController
        // The bundle stays empty, so destinations reached through this helper get no arguments.
        val bundle = Bundle()
        // With no current destination yet, or no action with this id on it, the click does
        // nothing.
        val current = navController.currentDestination ?: return
        val navAction = current.getAction(actionId) ?: return
        // A NavGraph destination resolves the target among its own children; a plain destination
        // looks in its enclosing graph.
        val graph = if (current is androidx.navigation.NavGraph) current else current.parent
        val destinationId = navAction.destinationId
        // A destinationId of 0 means the action has no target. The findNode check skips targets
        // absent from the graph, where navigate would throw instead.
        if (destinationId != 0 && graph != null && graph.findNode(destinationId) != null) {
            navController.navigate(actionId, bundle, null)
        }
    }

    override fun onClick(view: View?) {

        // Each branch reads AppPreferences at click time rather than at construction, so settings
        // changed after the listener is attached take effect.
        when(this.action){

            //MENU
            0 -> {
                activity.binding.drawerLayout.closeDrawers()
                // The dialog is tagged with its class name in supportFragmentManager, so it can be
                // found again by that tag.
                MenuDialog().show(activity.supportFragmentManager,MenuDialog::class.java.name)
            }

            //DRAWER
            1 -> {


                // The header brand image is refreshed from the saved country on every open. A null
                // country or an empty imageUrl leaves the current image as it is.
                AppPreferences.getInstance().country?.let {
                    if(it.imageUrl.isNotEmpty()){
                        ImageLoader.load(this.activity.binding.drawerHeader.brandImage, it.imageUrl)
                    }
                }
                val drawerLayout = this.activity.binding.drawerLayout
                drawerLayout.openDrawer(GravityCompat.START)

            }

            //BACK
            2 -> {
                this.activity.onBackPressed()
            }

            //ORDER OPTION
            3 -> {
                // When the application is set to menu only, the click is ignored and no order
                // options appear.
                if (!AppPreferences.getInstance().application.attributes.menuOnly) {
                    activity.showOrderOptions()
                }
            }

            //NOTIFICATION DRAWER
            4 -> {
                // Opening notifications clears the unread count, hides its badge, then calls
                // updateCartBadge. Nothing happens while the concept has the notification center
                // turned off.
                if(AppPreferences.getInstance().concept.isNotificationCenterEnabled){
                    this.activity.notificationCount = 0;
                    this.activity.binding.mainToolbar.notificationBadge.setText(null)
                    this.activity.binding.mainToolbar.notificationBadge.visibility = View.GONE
                    this.activity. updateCartBadge()
                }
            }

            //MY ORDERS
            5 -> {

                activity.binding.drawerLayout.closeDrawers()
                // Signed-in users go to their orders and others toward login. Either target is
                // skipped silently if the current destination has no matching action.
                if(activity.isLoggedIn)
                navigateIfAvailable(R.id.ordersFragment);
                else
                navigateIfAvailable(R.id.loginFragment);
            }

            //WHATSAPP
            6 -> {
                try{
                    // The configured number is appended to the URL without encoding. If no app can
                    // handle the view intent, startActivity throws ActivityNotFoundException and
                    // the catch opens the messaging app's store listing instead.
                    var url = "https://api.whatsapp.com/send?phone=" + AppPreferences.getInstance().concept.whatsappNumber
                    var i = Intent(Intent.ACTION_VIEW)
                    i.data = Uri.parse(url)

                    this@MainActivityClickListener.activity.startActivity(i)
                }catch(e: Exception){
                    var i = Intent(Intent.ACTION_VIEW)
                    var url = "https://play.google.com/store/apps/details?id=com.whatsapp"
                    i.data = Uri.parse(url)
                    this@MainActivityClickListener.activity.startActivity(i)

                }
            }

            7 -> {
                activity.binding.drawerLayout.closeDrawers()
                val intent = Intent(this@MainActivityClickListener.activity, AuthActivity::class.java)
                // Code 7 starts AuthActivity with every flag false. Guest (8) and sign in (23)
                // send the same four extras but set guest or sign_in to true. authLauncher
                // delivers the result back to MainActivity.
                intent.putExtra("sign_in",false)
                intent.putExtra("guest",false)
                intent.putExtra("curbside",false)
                intent.putExtra("checkout",false)
                this.activity.authLauncher.launch(intent)
            }
            //CONTINUE AS GUEST
            8 -> {
                activity.binding.drawerLayout.closeDrawers()
                var intent =  Intent(this@MainActivityClickListener.activity, AuthActivity::class.java)
                intent.putExtra("sign_in",false)
                intent.putExtra("guest",true)
                intent.putExtra("curbside",false)
                intent.putExtra("checkout",false)
                this.activity.authLauncher.launch(intent)
            }

            //CHANGE LOCATION
            9 -> {
                this.activity.showLocationPicker()
            }

            //LOYALTY
            10 -> {
                activity.binding.drawerLayout.closeDrawers()
                var intent = Intent(this@MainActivityClickListener.activity, LoyaltyActivity::class.java)
                activity.startActivity(intent)
                // overridePendingTransition has to follow startActivity to apply the app's enter
                // and exit animations to this switch.
                activity.overridePendingTransition(AppUtils.enterAnimation(),AppUtils.exitAnimation())
            }

            //FEEDBACK
            11 -> {

                activity.binding.drawerLayout.closeDrawers()
                var intent:Intent? = null
                // Feedback has three targets. An email address opens a send chooser. Any other
                // non-empty value loads in BrowserActivity, titled with the translated "feedback"
                // string. A null or empty value opens the built-in FeedbackActivity.
                var destination: String? = AppPreferences.getInstance().concept.feedbackRedirectUrl
                if(destination?.isNotEmpty() == true) {

                    if (AppUtils.isEmail(destination))
                    {
                         intent= Intent(Intent.ACTION_SEND)
                        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(destination))
                        intent.setType("text/plain")
                    } else {
                        intent = Intent(this.activity, BrowserActivity::class.java)
                        intent.putExtra("title", AppPreferences.getInstance().translate("feedback"))
                        intent.putExtra("url", destination)
                    }
                } else {
                     intent = Intent(this.activity, FeedbackActivity::class.java)
                }
                // The chooser wraps only the email intent. The null check covers the case where
                // destination was null and FeedbackActivity was picked above.
                if(destination != null && AppUtils.isEmail(destination)) {
                    this.activity.startActivity(Intent.createChooser(intent, "Select your Email app"))
                } else {
                    this.activity.startActivity(intent);
                }

            }

            //NOTIFICATION CENTER
            12 -> {
                this.activity.notificationCount = 0;
                this.activity.binding.mainToolbar.notificationBadge.setText(null)
                this.activity.binding.mainToolbar.notificationBadge.visibility = View.GONE
                activity.binding.drawerLayout.closeDrawers()
                this.activity. updateCartBadge()

            }

            //ACCOUNT
            13 -> {
                // The excluded-region set is empty, so the region check passes for every region.
                val disabledCountries = setOf<String>()
                if(!disabledCountries.contains(AppUtils.currentRegion())){
                    var tracker = AnalyticsHolder.tracker;
                    // The event is sent only when the shared tracker exists and is tracking.
                    if(tracker != null && tracker.isTracking)
                        tracker.trackEvent(null, "view_account");
                }
                activity.binding.drawerLayout.closeDrawers()
                var intent = Intent(activity, AccountActivity::class.java)
                activity.startActivity(intent)
                activity.overridePendingTransition(AppUtils.enterAnimation(),AppUtils.exitAnimation())
            }

            //FAVORITES
            14 -> {
                val disabledCountries = setOf<String>()
                if(!disabledCountries.contains(AppUtils.currentRegion())){
                    var tracker = AnalyticsHolder.tracker;
                    if(tracker != null && tracker.isTracking)
                        tracker.trackEvent(null, "view_favorite_items");
                }
                activity.binding.drawerLayout.closeDrawers()
                // Same pattern as my orders: logged-in users reach favorites and others the
                // favorites login screen, each only if reachable from the current destination.
                if(activity.isLoggedIn)
                    navigateIfAvailable(R.id.favoritesFragment);
                else
                    navigateIfAvailable(R.id.favoritesLoginFragment);
            }

            //FACEBOOK
            15 -> {
                // Codes 15 to 19 pass the configured link to openSocialLink unchanged.
                this.activity.openSocialLink(AppPreferences.getInstance().concept.facebookLink)
            }

            //TWITTER
            16 -> {
                this.activity.openSocialLink(AppPreferences.getInstance().concept.twitterLink)
            }

            //INSTAGRAM
            17 -> {
                this.activity.openSocialLink(AppPreferences.getInstance().concept.instagramLink)
            }


            //YOUTUBE
            18 -> {
                this.activity.openSocialLink(AppPreferences.getInstance().concept.youtubeLink)
            }

            //WEBSITE
            19 -> {
                this.activity.openSocialLink(AppPreferences.getInstance().concept.websiteLink)
            }

            //SHARE
            20 -> {
                try {
                    // The shared text is a fixed store link followed by two line breaks, with a
                    // fixed app name as subject. The chooser lets the user pick the target app,
                    // and any exception is only logged.
                    var link: String = "https://play.google.com/store/apps/details?id=com.harborbistro.android";

                    var sendIntent = Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Harbor Bistro");
                    sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        link + "\n\n"
                    );
                    activity.startActivity(Intent.createChooser(sendIntent, "Select One"));

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            //SEARCH
            21 -> {
                // Codes 21 and 22 both open search.
                activity.showSearch()
            }


            //SEARCH
            22 -> {
                activity.showSearch()
            }

            //SIGN IN
            23 -> {
                activity.binding.drawerLayout.closeDrawers()
                var intent = Intent(this@MainActivityClickListener.activity, AuthActivity::class.java)
                intent.putExtra("sign_in",true)
                intent.putExtra("guest",false)
                intent.putExtra("curbside",false)
                intent.putExtra("checkout",false)
                this.activity.authLauncher.launch(intent)

            }

            //LANGUAGE BUTTON
            24 -> {
                activity.binding.drawerLayout.closeDrawers()
                // With needsReload set, mode key 1 is saved and the activity is replaced by a new
                // splash screen, so the app starts again under that mode; otherwise only the
                // drawer is closed.
                if(activity.needsReload){
                    AppPreferences.getInstance().setModeKey(1)
                    activity.startActivity(Intent(activity,SplashActivity::class.java))
                    activity.finish()
                } else {
                    activity.binding.drawerLayout.closeDrawers()
                }

            }

            //LANGUAGE BUTTON
            else -> {
                activity.binding.drawerLayout.closeDrawers()
                // The catch-all branch mirrors code 24. It saves mode key 2 and restarts from the
                // splash screen only when needsReload is false.
                if(!activity.needsReload){
                    AppPreferences.getInstance().setModeKey(2)
                    activity.startActivity(Intent(activity,SplashActivity::class.java))
                    activity.finish()
                }

            }
        }
    }
}
