/*
 * Keeps the app's order, cart, menu-cache and promotion state in one Android SharedPreferences
 * store, mostly as Gson JSON strings read back through type tokens from GsonProvider. A getter
 * returns a fallback when its key is absent: null, an empty collection, a new object or a fixed
 * default. The companion's `instance` and the `prefs` field must both be set before use, because
 * getInstance asserts non-null and `prefs` is lateinit. Adding to the cart runs through
 * findMatchingCartItem, which loads the saved list and merges quantity into an equal line.
 * addToCart then writes that list back, and clearCart resets the cart and order keys together.
 */
package app.preferences

import analytics.AnalyticsHolder
import app.util.AppUtils
import android.content.SharedPreferences
import android.util.Pair
import androidx.fragment.app.FragmentActivity
import cart.CartItemHelper
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.ixravel.country.SupportedCountry
import com.ixravel.country.SupportedCountryResponse
import com.ixravel.popup.Popup
import com.ixravel.promotions.data.CampaignToAdd
import com.ixravel.promotions.data.CouponToAdd
import com.ixravel.solosdk.api.models.objects.Address
import com.ixravel.solosdk.api.models.objects.Application
import com.ixravel.solosdk.api.models.objects.Campaign
import com.ixravel.solosdk.api.models.objects.Concept
import com.ixravel.solosdk.api.models.objects.Integration
import com.ixravel.solosdk.api.models.objects.MenuCategory
import com.ixravel.solosdk.api.models.objects.MenuItem
import com.ixravel.solosdk.api.models.objects.ModifierItem
import com.ixravel.solosdk.api.models.objects.OrderType
import com.ixravel.solosdk.api.models.objects.PaymentType
import com.ixravel.solosdk.api.models.objects.Promotion
import com.ixravel.solosdk.api.models.objects.Store
import com.ixravel.solosdk.api.models.objects.curbside.CustomerCar
import json.GsonProvider
import prefs.BoolPrefsWriter
import storage.PrefsWriter
import java.util.Collections
import org.json.JSONException
import org.json.JSONObject

class AppPreferences {

    /**
     * Backing store for every instance member; reading it before assignment throws
     * UninitializedPropertyAccessException, so it has to be assigned before any getter or setter
     * here is called.
     */
    lateinit var prefs: SharedPreferences

    companion object {
        @JvmField
        var instance: AppPreferences? = null

        @JvmStatic
        @Synchronized
        fun getInstance(): AppPreferences {
            return instance!!
        }

        @JvmStatic
        val storeLocale: String?
            get() {
                if (getInstance().getOrderStore() != null) {
                    return CartItemHelper.currentLocale()
                }
                return null
            }

        @JvmStatic
        fun loadSupportedCountries(activity: FragmentActivity): List<*>? {
            // The dots become underscores, so the asset looked up here is
            // "com_example_orderapp.json"; a null result falls through to the generic file on the
            // next line.
            var jsonObject = AppUtils.loadJsonFromAssets(activity, "com.example.orderapp".replace(".", "_") + ".json")
            if (jsonObject == null) {
                jsonObject = AppUtils.loadJsonFromAssets(activity, "SupportedCountry.json")
            }
            if (jsonObject != null) {
                val jsonString = jsonObject.toString()
                val gson = Gson()
                val response: SupportedCountryResponse? = try {
                    gson.fromJson(jsonString, SupportedCountryResponse::class.java)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                return response!!.data
            }
            // Collections.EMPTY_LIST is the shared immutable empty list, so callers cannot add to
            // the result in this case.
            return Collections.EMPTY_LIST
        }
    }

    /**
     * The key's dots become underscores and a suffix is added, so key "a.b" is stored as
     * "a_b_menu"; apply updates memory at once and writes to disk in the background.
     */
    fun setMenuJson(key: String, json: String?) {
        val editor = prefs.edit()
        editor.putString(key.replace(".", "_") + "_menu", json)
        editor.apply()
    }

    /**
     * Same key scheme as setMenuJson with a "_slider" suffix, so "a.b" becomes "a_b_slider" and
     * the two caches never share an entry.
     */
    fun setSliderJson(key: String, json: String?) {
        val editor = prefs.edit()
        editor.putString(key.replace(".", "_") + "_slider", json)
        editor.apply()
    }

    /**
     * Stored under the normalised key plus "_cached_time", for example "a.b" becomes
     * "a_b_cached_time"; getCachedTime reads the same derived name.
     */
    fun setCachedTime(cachedTime: Long, key: String) {
        val editor = prefs.edit()
        editor.putLong(key.replace(".","_") + "_cached_time", cachedTime)
        editor.apply()
    }

    fun getCachedTime(key: String): Long {
        // Returns 0 when no time was stored for this key, so an unseen key reads as the earliest
        // possible timestamp.
        return prefs.getLong(key.replace(".","_") + "_cached_time", 0)
    }

    fun setIntegration(integration: Integration?) {
        // Gson turns a null integration into the text "null", so the key stays present and the
        // getter's fromJson call parses it back to null.
        val json = Gson().toJson(integration)
        PrefsWriter.putString(prefs, "Integration", json)
    }

    val integration: Integration?
        get() {
            val json = prefs.getString("Integration", null)
            if (json != null) {
                // The type token carries the target type for Gson; the stored JSON is parsed again
                // on every read, so callers get a new object each time.
                return GsonProvider.getGson().fromJson(json, IntegrationTypeToken().type)
            }
            return null
        }

    fun setLocationDenied(value: Boolean) {
        // Written through BoolPrefsWriter rather than an editor here; no getter for this key is in
        // this class.
        BoolPrefsWriter.putBoolean(prefs, "LocationDenied", value)
    }

    fun isLanguageEnabled(): Boolean {
        // Reads false until the "Language" key has been written.
        return prefs.getBoolean("Language", false)
    }

    fun setMenuCachedTime(value: Long) {
        // Uses the single key "MenuCached", separate from the per-key "_cached_time" entries
        // written by setCachedTime.
        val editor = prefs.edit()
        editor.putLong("MenuCached", value)
        editor.apply()
    }

    val loyaltyTiers: List<*>?
        get() {
            // Fallback list returned when the stored value is missing or an empty string; only
            // non-empty text is handed to Gson.
            val tiers = ArrayList<Any?>()
            val json = prefs.getString("loyaltyTiers", null)
            if (json != null && !json.isEmpty()) {
                val token = LoyaltyTiersTypeToken()
                return GsonProvider.getGson().fromJson(json, token.type)
            }
            return tiers
        }

    fun setMenuCategories(menuCategories: HashMap<String, MenuCategory>?) {
        // A serialisation failure is printed and nothing is written, leaving any earlier
        // categories in place.
        try {
            val json = Gson().toJson(menuCategories)
            val editor = prefs.edit()
            editor.putString("MenuCategories", json)
            editor.apply()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun getMenuCategories(): HashMap<String?, MenuCategory?> {
        // Starts as an empty map, so a missing key or a parse exception both end with an empty map
        // being returned.
        var menuCategories: HashMap<String?, MenuCategory?> = HashMap()
        val json = prefs.getString("MenuCategories", null)
        if (json != null) {
            try {
                val token = MenuCategoriesTypeToken()
                menuCategories = GsonProvider.getGson().fromJson(json, token.type)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
        return menuCategories
    }

    fun setMenuCdnLastModified(value: String?) {
        PrefsWriter.putString(prefs, "MenuCdnLastModified", value)
    }

    fun getMenuId(): String? {
        // Defaults to an empty string rather than null, so callers see "" before any menu id is
        // saved.
        return prefs.getString("MenuId", "")
    }

    fun setMenuId(menuId: String?) {
        PrefsWriter.putString(prefs, "MenuId", menuId)
    }

    fun getMukafaaTransactionId(): String? {
        // Defaults to ""; resetMukafaaTransaction writes "" back, so a reset id and a never-set id
        // read the same.
        return prefs.getString("MukafaaTransactionId", "")
    }

    fun setMidSliderId(sliderId: String?) {
        PrefsWriter.putString(prefs, "MidSliderId", sliderId)
    }

    fun isOnboarding(): Boolean {
        // False until the "Onboarding" key has been written as true.
        return prefs.getBoolean("Onboarding", false)
    }

    fun setOrderAddress(address: Address?) {
        // A null address is stored as the text "null", which getOrderAddress parses back to null;
        // clearCart relies on this when it passes null.
        val json = Gson().toJson(address)
        PrefsWriter.putString(prefs, "OrderAddress", json)
    }

    fun getOrderAddress(): Address? {
        // Returns null only when the key is absent or the stored JSON parses to null.
        val json = prefs.getString("OrderAddress", null)
        if (json != null) {
            return GsonProvider.getGson().fromJson(json, OrderAddressTypeToken().type)
        }
        return null
    }

    fun setOrderDeliveryAddress(value: String?) {
        // The delivery address is a plain string, kept separate from the Address object under
        // "OrderAddress".
        PrefsWriter.putString(prefs, "OrderDeliveryAddress", value)
    }

    fun getOrderDeliveryAddress(): String? {
        // No default text: null is returned until a delivery address string is saved.
        return prefs.getString("OrderDeliveryAddress", null)
    }

    fun setOrderDeliveryLabel(value: String?) {
        // Plain string under "OrderDeliveryLabel"; clearCart passes null here.
        PrefsWriter.putString(prefs, "OrderDeliveryLabel", value)
    }

    val orderDeliveryInstructions: String?
        get() = prefs.getString("OrderDeliveryInstructions", null)

    fun setOrderDeliveryLatitude(value: String?) {
        // Delivery coordinates are kept as strings under their own keys, distinct from the
        // "OrderLatitude"/"OrderLongitude" pair.
        PrefsWriter.putString(prefs, "OrderDeliveryLatitude", value)
    }

    val orderLatitude: String?
        get() = prefs.getString("OrderLatitude", "")

    fun setOrderDeliveryLongitude(value: String?) {
        // Written as a string, matching setOrderDeliveryLatitude; nothing here parses it as a
        // number.
        PrefsWriter.putString(prefs, "OrderDeliveryLongitude", value)
    }

    val orderLongitude: String?
        get() = prefs.getString("OrderLongitude", "")

    fun setOrderDeliveryTelephone(value: String?) {
        // Plain string under "OrderDeliveryTelephone"; clearCart passes null.
        PrefsWriter.putString(prefs, "OrderDeliveryTelephone", value)
    }

    fun getOrderPayment(): PaymentType? {
        // NONE is both the default read value and the fallback result, so a missing key and an
        // unknown stored text both map to NONE.
        val paymentType = PaymentType.NONE
        val savedPayment = prefs.getString("OrderPayment", paymentType.value)
        
        // Matching ignores letter case, so a stored value that differs from CARD.value only in
        // case still maps to CARD; anything matching none of the four values falls to the else
        // branch.
        return when {
            savedPayment.equals(PaymentType.CASH.value, ignoreCase = true) -> PaymentType.CASH
            savedPayment.equals(PaymentType.CARD.value, ignoreCase = true) -> PaymentType.CARD
            savedPayment.equals(PaymentType.CARD_ON_DELIVERY.value, ignoreCase = true) -> PaymentType.CARD_ON_DELIVERY
            savedPayment.equals(PaymentType.CARD_ON_PICKUP.value, ignoreCase = true) -> PaymentType.CARD_ON_PICKUP
            else -> paymentType
        }
    }

    fun setOrderLatitude(value: String?) {
        // Order coordinates are plain strings; clearCart passes null for both latitude and
        // longitude.
        PrefsWriter.putString(prefs, "OrderLatitude", value)
    }

    fun getOrderStore(): Store? {
        // Parsed on each call; a null store saved by setOrderStore is stored as "null" and comes
        // back as null.
        val json = prefs.getString("OrderStore", null)
        if (json != null) {
            return GsonProvider.getGson().fromJson(json, OrderStoreTypeToken().type)
        }
        return null
    }

    fun setOrderLongitude(value: String?) {
        // Counterpart of setOrderLatitude for the "OrderLongitude" key.
        PrefsWriter.putString(prefs, "OrderLongitude", value)
    }

    fun setOrderPayment(paymentMethod: PaymentType?) {
        // The argument is dereferenced with `!!`, so it must be non-null; the stored text is the
        // enum's value, which getOrderPayment matches back.
        val editor = prefs.edit()
        editor.putString("OrderPayment", paymentMethod!!.value)
        editor.apply()
    }

    fun getOrderType(): OrderType? {
        // Integer codes are mapped by hand: 1 PICKUP, 2 DINE_IN, 3 DELIVERY, 4 CURBSIDE. A stored
        // 3 gives DELIVERY, while 7 or a missing key gives NONE, so setOrderType round-trips only
        // for constants whose value is one of these codes.
        val orderType = OrderType.NONE
        val savedType: Int = prefs.getInt("OrderType", orderType.value)
        return when (savedType) {
            1 -> OrderType.PICKUP
            2 -> OrderType.DINE_IN
            3 -> OrderType.DELIVERY
            4 -> OrderType.CURBSIDE
            else -> orderType
        }
    }

    fun setOrderStore(store: Store?) {
        // When a campaign is saved and the new store is non-null, the campaign JSON is rewritten
        // with a "location" property set to the store's id before the store itself is saved. A
        // null store, as clearCart passes, leaves the campaign untouched.
        if (getCampaignPromo() != null && store != null) {
            val campaignObject = JsonParser().parse(Gson().toJson(getCampaignPromo())).asJsonObject
            campaignObject.addProperty("location", store.getId())
            PrefsWriter.putString(prefs, "CampaignPromo", campaignObject.toString())
        }

        // Serialised after the campaign update; a null store becomes the text "null".
        val json = Gson().toJson(store)
        val editor = prefs.edit()
        editor.putString("OrderStore", json)
        // commit writes synchronously, so the store is on disk when this method returns; the
        // boolean result is not checked.
        editor.commit()
    }

    val popup: Popup?
        get() {
            // The popup is kept under "POPUP" as the JSON of its attributes object and parsed
            // straight into Popup with no type token.
            val popup = prefs.getString("POPUP", null)
            return if (popup != null) {
                GsonProvider.getGson().fromJson(popup, Popup::class.java)
            } else null
        }

    fun setOrderType(orderType: OrderType?) {
        // Needs a non-null argument because of `!!`; the enum's integer value is what getOrderType
        // maps back.
        val editor = prefs.edit()
        editor.putInt("OrderType", orderType!!.value)
        editor.apply()
    }

    val isPreselectedBranch: Boolean
        get() = prefs.getBoolean("PreselectedBranch", false)

    fun setPopup(popup: JSONObject?) {
        // Read before editing so that a popup being cleared can be archived under "LAST_POPUP".
        val currentPopup = this.popup
        val editor = prefs.edit()
        // Archive and removal go into one editor and one apply, so both changes land together;
        // clearing when no popup is saved just removes the key.
        if (popup == null && currentPopup != null) {
            val json = Gson().toJson(currentPopup)
            editor.putString("LAST_POPUP", json)
        }
        if (popup == null) {
            editor.remove("POPUP")
            editor.apply()
            return
        }
        // Only the "attributes" child is stored; org.json's getJSONObject throws JSONException if
        // that child is absent, and nothing is written then.
        editor.putString("POPUP", popup.getJSONObject("attributes").toString())
        editor.apply()
    }

    val ratingsOrderIds: List<String?>?
        get() {
            // The empty list is returned when the key is missing or holds an empty string.
            var orderIds: List<String?>? = ArrayList()
            val json = prefs.getString("ratings_order_ids", null)
            if (json != null && !json.isEmpty()) {
                orderIds = GsonProvider.getGson().fromJson(json, RatingsOrderIdsTypeToken().type)
            }
            return orderIds
        }

    fun setPreselectedBranch(value: Boolean) {
        // Written through BoolPrefsWriter; isPreselectedBranch reads the same key with a false
        // default.
        BoolPrefsWriter.putBoolean(prefs, "PreselectedBranch", value)
    }

    fun getSupportCardTypes(): Set<String?>? {
        // Returned unchanged if parsing throws; with the "[]" default below, a missing key parses
        // to an empty set.
        var cardTypes: Set<String?>? = HashSet<String>()
        try {
            val json = prefs.getString("SupportCardTypes", "[]")
            cardTypes = Gson().fromJson(json, SupportCardTypesTypeToken().type)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return cardTypes
    }

    fun setSigninUsername(value: String?) {
        // Plain string under "SigninUsername"; no getter for it is in this class.
        PrefsWriter.putString(prefs, "SigninUsername", value)
    }

    fun setModeKey(value: Int) {
        // Stored as an int under "MODE_KEY" with apply.
        val editor = prefs.edit()
        editor.putInt("MODE_KEY", value)
        editor.apply()
    }

    fun translate(key: String): String {
        // Translations are one JSON object keyed by text key, each value an object of locale
        // strings. The English locale reads "en_US", French reads "fr" and every other locale
        // reads "ar_SA". For {"pay":{"en_US":"Pay",…}} under English, translate("pay") gives
        // "Pay".
        val translations = prefs.getString("Translations", null)
        if (translations != null) {
            try {
                val json = JSONObject(translations)
                if (json.has(key)) {
                    val opt = json.getJSONObject(key)
                    if (opt != null) {
                        return when {
                            LocaleSelector.getInstance().isEnglish() -> {
                                opt.getString("en_US")
                            }
                            LocaleSelector.getInstance().isFrench() -> {
                                opt.getString("fr")
                            }
                            else -> {
                                opt.getString("ar_SA")
                            }
                        }
                    }
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
        }
        // Reached when nothing is stored, the key is absent or a JSONException was caught,
        // including a missing locale field, so translate("unknown") returns "unknown" itself.
        return key
    }

    fun setUpsell(value: Boolean) {
        BoolPrefsWriter.putBoolean(prefs, "Upsell", value)
    }

    fun translateOrDefault(key: String, defaultValue: String): String {
        // Same lookup as translate, but a miss returns the caller's default instead of the key.
        val translations = prefs.getString("Translations", null)
        if (translations != null) {
            try {
                val json = JSONObject(translations)
                if (json.has(key)) {
                    val opt = json.getJSONObject(key)
                    if (opt != null) {
                        return when {
                            LocaleSelector.getInstance().isEnglish() -> {
                                opt.getString("en_US")
                            }
                            LocaleSelector.getInstance().isFrench() -> {
                                opt.getString("fr")
                            }
                            else -> {
                                opt.getString("ar_SA")
                            }
                        }
                    }
                }
            } catch (ex: JSONException) {
                ex.printStackTrace()
            }
        }
        // Reached on any miss or caught JSONException; for example translateOrDefault("x",
        // "Hello") returns "Hello" when "x" has no entry.
        return defaultValue
    }

    fun setUpsellMenuItems(upsellMenuItems: ArrayList<MenuItem>) {
        // An empty list is stored as "[]", which is how clearCart resets upsell items.
        val json = Gson().toJson(upsellMenuItems)
        PrefsWriter.putString(prefs, "UpsellMenuItems", json)
    }

    val upsellMenuItems: ArrayList<MenuItem>
        get() {
            // Falls back to a new empty list when the key is absent.
            val json = prefs.getString("UpsellMenuItems", null)
            return if (json != null) {
                GsonProvider.getGson().fromJson(json, UpsellMenuItemsTypeToken().type)
            } else ArrayList()
        }

    fun hasCampaignOrCoupon(): Boolean {
        // True when a coupon code string is stored or the saved campaign parses to non-null; a
        // campaign cleared with null is stored as "null" and counts as absent.
        return couponCode != null || getCampaignPromo() != null
    }

    fun addToCart(menuItem: MenuItem) {
        // Passing false makes the lookup use "CartMenuItems"; on a match the returned list already
        // carries the merged quantity.
        var pair = findMatchingCartItem(menuItem, false)

        var menuItems = pair.second

        // Runs only when no existing line matched, so the analytics event fires for new cart lines
        // and not for quantity merges.
        if (!pair.first) {

            // Logging Add to Cart because there is no matching cart item
            val disabledCountries: HashSet<String?> = HashSet<String?>(emptyList<String>())
            // The set is built empty, so contains is false for any country code and only the
            // provider checks below decide whether the event is logged.
            if (!disabledCountries.contains(AppUtils.getCountryCode())) {
                val analyticsProvider = AnalyticsHolder.provider
                if ( analyticsProvider != null && !analyticsProvider.isDisabled()) {
                    analyticsProvider.logEvent(null, "add_to_cart")
                }
            }

            menuItems.add(menuItem)
        }

        // With exactly one line in the list, that line is the merged or just-appended item, so it
        // takes the incoming notes; for example, adding an item with notes to an empty cart leaves
        // it as menuItems[0].
        if (!menuItem.attributes.notes.isEmpty() && menuItems.size == 1) {
            menuItems[0].attributes.notes = menuItem.attributes.notes
        }

        // CartPrefs is updated before the JSON is written, the same order setCartMenuItems uses.
        CartPrefs.updateCartItems(menuItems)
        val json = Gson().toJson(menuItems)
        PrefsWriter.putString(prefs, "CartMenuItems", json)
    }

    fun hasOrderTypeMenus(): Boolean {
        // The application getter returns a new Application when none is saved, so a missing entry
        // is checked as an application with default attributes.
        val application: Application? = this.application
        return application != null && !application.attributes.orderTypeMenus.isEmpty()
    }

    fun resetMukafaaTransaction() {
        // The amount goes through an editor with apply, the id through PrefsWriter; these are two
        // separate writes.
        val editor = prefs.edit()
        editor.putFloat("MukafaaTransactionAmount", 0.0f)
        editor.apply()
        PrefsWriter.putString(prefs, "MukafaaTransactionId", "")
    }

    fun setApplication(application: Application?) {
        // Serialised whole under "Application"; a null argument is stored as "null".
        val json = Gson().toJson(application)
        PrefsWriter.putString(prefs, "Application", json)
    }

    fun clearCart() {
        // Resets cart contents first, then the order's type, location, store and delivery fields,
        // then coupon, campaign, card and consumer data.
        setCartExpired(false)
        setCartMenuItems(ArrayList())
        setUpsellMenuItems(ArrayList())
        // The quantity counter lives in CartPrefs' own SharedPreferences, so it is zeroed there
        // and not in prefs.
        val cartQuantityEditor = CartPrefs.sharedPrefs.edit()
        cartQuantityEditor.putInt("CartQuantity", 0)
        cartQuantityEditor.apply()
        val editor = prefs.edit()
        editor.putString("CartNotes", "")
        editor.apply()
        // Upsell is switched back on for the next order rather than cleared.
        setUpsell(true)
        setOrderType(OrderType.NONE)
        setOrderLatitude(null)
        setOrderLongitude(null)
        // With a null store the campaign rewrite in setOrderStore is skipped, so ordering this
        // before setCampaignPromo(null) does not change the result.
        setOrderStore(null)
        setOrderAddress(null)
        curbsideCar = null
        setOrderDeliveryAddress(null)
        setOrderDeliveryLatitude(null)
        setOrderDeliveryLongitude(null)
        setOrderDeliveryTelephone(null)
        setOrderDeliveryLabel(null)
        val instructionsEditor = prefs.edit()
        // Putting a null string is equivalent to removing the key in SharedPreferences, so
        // orderDeliveryInstructions returns null afterwards.
        instructionsEditor.putString("OrderDeliveryInstructions", null)
        instructionsEditor.apply()
        setCouponCode(null)
        setCouponName(null)
        setCouponMenuItem(null)
        setCouponToAdd(null)
        setCampaignPromo(null)
        setDigitalCoupons("")
        setCampaignPromotion(null)
        setCampaignPromotionMenuItem(null)
        setCampaignToAdd(null)
        setCustomerCards(null)
        setConsumerData(null)
        PrefsWriter.putString(prefs, "lastOrderId", null)
    }

    fun setCampaignPromo(campaignPromo: Campaign?) {
        // A null campaign is stored as the text "null", which getCampaignPromo parses back to
        // null.
        val json = Gson().toJson(campaignPromo)
        val editor = prefs.edit()
        editor.putString("CampaignPromo", json)
        // commit writes synchronously, so the campaign change is on disk before the caller
        // continues.
        editor.commit()
    }


    /**
     * Loads the upsell or cart list and runs the saved lines through staged checks in order: id,
     * options, drinks, fries, modifiers, ingredients and combos. Each stage runs only if the
     * earlier ones matched. The first fully matching line has the incoming quantity added, the
     * loop stops and the pair returns true with the changed list. The list is not saved here; the
     * caller must persist it. A missing key yields an empty list and false.
     */
    fun findMatchingCartItem(menuItemToCheck: MenuItem, isUpsell: Boolean): Pair<Boolean, ArrayList<MenuItem>> {
        var menuItems = ArrayList<MenuItem>()

        val json = when (isUpsell) {
            true -> prefs.getString("UpsellMenuItems", null)
            false -> prefs.getString("CartMenuItems", null)
        }

        // If existing menu items json not null, update it.
        if (json != null) {
            // The same type token is used whichever key was read.
            menuItems = GsonProvider.getGson().fromJson(json, CartMenuItemsTypeToken().type)
        }

        // The loop breaks only on a match, so after the loop this is true exactly when a line was
        // merged.
        var matchFound = false
        for (savedItem in menuItems) {
            // If this is a match, add quantity to the saved item.
            if (-1 != menuItems.indexOf(savedItem)) {
                // 1) Menu item ID
                matchFound = menuItemToCheck.id.equals(savedItem.id)

                // Index of the combo entry that is compared below, taken from the options match
                var comboIndex = 0

                // 2) Options
                if (matchFound) {
                    var matchFoundOptions = false
                    // Both sides without options counts as a match. Otherwise a single selected
                    // incoming option that equals any selected saved option by id is enough, so
                    // incoming {A, B} matches saved {B}.
                    if (CartItemHelper.optionCount(menuItemToCheck) == 0 && CartItemHelper.optionCount(savedItem) == 0) {
                        matchFoundOptions = true
                    } else {
                        // Counts saved options checked without a match and is not reset per
                        // incoming option. With saved options [A, B, C] and only B selected
                        // incoming, A is skipped (index 1) and B matches, so comboIndex becomes 1.
                        var optionIndex = 0
                        for (option in CartItemHelper.options(menuItemToCheck)) {
                            // Looping through saved options for this menu item
                            if (option.attributes.isSelected) {
                                for (savedOption in CartItemHelper.options(savedItem)) {
                                    if (savedOption.attributes.isSelected && savedOption.id.equals(option.id)){
                                        comboIndex = optionIndex
                                        matchFoundOptions = true
                                        break
                                    }
                                    optionIndex++
                                }
                            }
                        }
                    }
                    matchFound = matchFoundOptions
                }

                // 3) Drinks
                if (matchFound) {
                    var matchFoundDrinks = false
                    // No drinks on either side matches. Otherwise one shared selected drink id is
                    // enough, and a side with drinks against a side without them finds nothing and
                    // fails.
                    if (menuItemToCheck.drinks.modifierItems.size == 0 && savedItem.drinks.modifierItems.size == 0) {
                        matchFoundDrinks = true
                    } else {
                        loop@ for (drink in CartItemHelper.drinks(menuItemToCheck)) {
                            // Looping through saved drinks for this menu item
                            if (drink.attributes.isSelected) {
                                for (savedDrink in CartItemHelper.drinks(savedItem)) {
                                    if (savedDrink.attributes.isSelected && savedDrink.id.equals(drink.id)){
                                        matchFoundDrinks = true
                                        break@loop
                                    }
                                }
                            }
                        }
                    }
                    matchFound = matchFoundDrinks
                }

                // 4) Fries
                if (matchFound) {
                    var matchFoundFries = false
                    // Same rule as drinks: both empty matches, otherwise a single shared selected
                    // fry id decides.
                    if (menuItemToCheck.fries.modifierItems.size == 0 && savedItem.fries.modifierItems.size == 0) {
                        matchFoundFries = true
                    } else {
                        loop@ for (fry in CartItemHelper.fries(menuItemToCheck)) {
                            // Looping through saved fries for this menu item
                            if (fry.attributes.isSelected) {
                                for (savedFry in CartItemHelper.fries(savedItem)) {
                                    if (savedFry.attributes.isSelected && savedFry.id.equals(fry.id)){
                                        matchFoundFries = true
                                        break@loop
                                    }
                                }
                            }
                        }
                    }
                    matchFound = matchFoundFries
                }

                // 5) Modifiers
                if (matchFound) {
                    var matchFoundModifiers = false
                    // Both without modifier groups matches outright; groups present but with
                    // nothing selected give two empty maps, which also match.
                    if (menuItemToCheck.modifierGroups.size == 0 && savedItem.modifierGroups.size == 0) {
                        matchFoundModifiers = true
                    } else {
                        // Constructing my modifiers hashmap
                        val hashMap = HashMap<String, ModifierItem>()
                        for (modifierGroup in menuItemToCheck.modifierGroups) {
                            // Groups whose initial visibility is "hidden", in any letter case, are
                            // left out on both sides, so their selections never affect the
                            // comparison.
                            if (modifierGroup.attributes.visibilityConfig?.initialValue?.equals("hidden", ignoreCase = true) == true)
                                continue
                            for (modifierItem in modifierGroup.modifierItems) {
                                if (modifierItem.attributes.isSelected) {
                                    // Keyed by modifier id, so the same id selected in two visible
                                    // groups keeps only the later one.
                                    hashMap[modifierItem.id] = modifierItem
                                }
                            }
                        }

                        // Constructing item modifiers hashmap
                        val itemHashMap = HashMap<String, ModifierItem>()
                        for (modifierGroup in savedItem.modifierGroups) {
                            if (modifierGroup.attributes.visibilityConfig?.initialValue?.equals("hidden", ignoreCase = true) == true)
                                continue
                            for (modifierItem in modifierGroup.modifierItems) {
                                if (modifierItem.attributes.isSelected) {
                                    itemHashMap[modifierItem.id] = modifierItem
                                }
                            }
                        }

                        // Checking if we have a match in modifiers
                        if (hashMap.size == itemHashMap.size && hashMap.keys.containsAll(itemHashMap.keys)
                                && itemHashMap.keys.containsAll(hashMap.keys)) {
                            // Id sets must be equal and each id's quantity must agree. Incoming
                            // {X:2, Y:1} matches saved {X:2, Y:1}, but not saved {X:1, Y:1}.
                            matchFoundModifiers = true
                            for (key in hashMap.keys) {
                                val menuModifierItem = hashMap[key]!!
                                val itemModifierItem: ModifierItem = itemHashMap[key]!!
                                matchFoundModifiers = (menuModifierItem.attributes.quantity == itemModifierItem.attributes.quantity)
                                if (!matchFoundModifiers) {
                                    break
                                }
                            }
                        }
                    }
                    matchFound = matchFoundModifiers
                }

                // 6) Ingredients
                if (matchFound) {
                    var matchFoundIngredients = false
                    // Only deselected ingredients are compared. If the incoming item removes onion
                    // while the saved line keeps every ingredient, the sets are {onion} and {}, so
                    // there is no match.
                    if (menuItemToCheck.ingredients.size == 0 && savedItem.ingredients.size == 0) {
                        matchFoundIngredients = true
                    } else {
                        // Constructing our ingredients hashset
                        val hashSet = HashSet<String>()
                        for (ingredient in menuItemToCheck.ingredients) {
                            if (!ingredient.attributes.isSelected) {
                                hashSet.add(ingredient.id)
                            }
                        }

                        // Constructing item ingredients hashset
                        val ingredientSet = HashSet<String>()
                        for (ingredient in savedItem.ingredients) {
                            if (!ingredient.attributes.isSelected) {
                                ingredientSet.add(ingredient.id)
                            }
                        }

                        // Checking if we have a match in ingredients
                        matchFoundIngredients = hashSet.size == ingredientSet.size && hashSet.containsAll(ingredientSet) && ingredientSet.containsAll(hashSet)
                    }
                    matchFound = matchFoundIngredients
                }

                // 7) Combos
                try {
                    // Runs only for two combos that still match, comparing the combo entry at
                    // comboIndex component by component and item by item by position. Any
                    // exception in this block, such as an index past the end, is caught below and
                    // treated as no match.
                    if (menuItemToCheck.isCombo && savedItem.isCombo && matchFound) {
                        if (menuItemToCheck.combo.size == savedItem.combo.size) {
                            // When either side has no components at comboIndex there is no else
                            // branch, so the result from the earlier stages stands.
                            if (!menuItemToCheck.combo.get(comboIndex).components.isEmpty() && !savedItem.combo.get(comboIndex).components.isEmpty()) {
                                if (menuItemToCheck.combo.get(comboIndex).components.size == savedItem.combo.get(comboIndex).components.size) {
                                    // After the first modifier group mismatch, further groups are no longer compared
                                    var modifierGroupMismatch = false
                                    // For each component, non-empty item lists of equal size are
                                    // walked item by item. Both lists empty is skipped, and any
                                    // other size difference is a mismatch.
                                    loop@ for (i in 0 until menuItemToCheck.combo.get(comboIndex).components.size) {
                                        if (!menuItemToCheck.combo.get(comboIndex).components.get(i).items.isEmpty() && !savedItem.combo.get(comboIndex).components.get(i).items.isEmpty()) {
                                            if (menuItemToCheck.combo.get(comboIndex).components.get(i).items.size == savedItem.combo.get(comboIndex).components.get(i).items.size) {
                                                itemLoop@ for (j in 0 until menuItemToCheck.combo.get(comboIndex).components.get(i).items.size) {
                                                    // Two selected items must share an id, compared
                                                    // ignoring case, and then their modifier groups are
                                                    // compared. Two unselected items are skipped, and a
                                                    // selected item opposite an unselected one is a
                                                    // mismatch.
                                                    if (menuItemToCheck.combo.get(comboIndex).components.get(i).items.get(j).selected && savedItem.combo.get(comboIndex).components.get(i).items.get(j).selected) {
                                                        if (menuItemToCheck.combo.get(comboIndex).components.get(i).items.get(j).id.equals(savedItem.combo.get(comboIndex).components.get(i).items.get(j).id, true)) {
                                                            if (!menuItemToCheck.combo.get(comboIndex).components.get(i).items.get(j).modifierGroups.isEmpty() && !savedItem.combo.get(comboIndex).components.get(i).items.get(j).modifierGroups.isEmpty()) {
                                                                // Groups are compared by index k, so the two items'
                                                                // groups must line up in the same order.
                                                                if (menuItemToCheck.combo.get(comboIndex).components.get(i).items.get(j).modifierGroups.size == savedItem.combo.get(comboIndex).components.get(i).items.get(j).modifierGroups.size) {
                                                                    groupLoop@ for (k in 0 until menuItemToCheck.combo.get(comboIndex).components.get(i).items.get(j).modifierGroups.size) {
                                                                        val originalHashSet = HashSet<String>()
                                                                        val savedHashSet = HashSet<String>()
                                                                        val originalModifierItemListForChecking = ArrayList<ModifierItem>()
                                                                        val savedModifierItemListForChecking = ArrayList<ModifierItem>()
                                                                        val originalModifierGroup = menuItemToCheck.combo.get(comboIndex).components.get(i).items.get(j).modifierGroups.get(k)
                                                                        val modifierGroupToCheck = savedItem.combo.get(comboIndex).components.get(i).items.get(j).modifierGroups.get(k)
                                                                        // Lists of different sizes throw on the shorter one, which the catch below takes as no match
                                                                        for (m in 0 until maxOf(modifierGroupToCheck.modifierItems.size, originalModifierGroup.modifierItems.size)) {
                                                                            val originalModifierItem = originalModifierGroup.modifierItems.get(m)
                                                                            val savedModifierItem = modifierGroupToCheck.modifierItems.get(m)
                                                                            // Only selected modifiers with a non-zero quantity
                                                                            // take part, so a selected modifier with quantity 0
                                                                            // is treated like an unselected one.
                                                                            if (originalModifierItem.attributes.isSelected && originalModifierItem.attributes.quantity != 0) {
                                                                                originalHashSet.add(originalModifierItem.id)
                                                                                originalModifierItemListForChecking.add(originalModifierItem)
                                                                            }
                                                                            if (savedModifierItem.attributes.isSelected && savedModifierItem.attributes.quantity != 0) {
                                                                                savedHashSet.add(savedModifierItem.id)
                                                                                savedModifierItemListForChecking.add(savedModifierItem)
                                                                            }
                                                                        }
                                                                        if (!modifierGroupMismatch) {
                                                                            // Equal size plus one-way containment is enough for
                                                                            // set equality here; after it, each shared id must
                                                                            // also have the same quantity.
                                                                            matchFound = originalHashSet.size == savedHashSet.size && originalHashSet.containsAll(savedHashSet)
                                                                            if (matchFound) {
                                                                                innerLoop@ for (originalModifierItem in originalModifierItemListForChecking) {
                                                                                    for (savedModifierItem in savedModifierItemListForChecking) {
                                                                                        if (originalModifierItem.id == savedModifierItem.id && originalModifierItem.attributes.quantity != savedModifierItem.attributes.quantity) {
                                                                                            matchFound = false
                                                                                            break@innerLoop
                                                                                        }
                                                                                    }
                                                                                }
                                                                                if (matchFound) {
                                                                                    continue@groupLoop
                                                                                }
                                                                            }
                                                                            // The flag is declared outside the component loop,
                                                                            // so once set, later groups never reach the
                                                                            // assignment above, and matchFound stays false for
                                                                            // the rest of the combo.
                                                                            modifierGroupMismatch = true
                                                                        }
                                                                    }
                                                                    continue@itemLoop
                                                                }
                                                            } else if (savedItem.combo.get(comboIndex).components.get(i).items.get(j).modifierGroups.size == menuItemToCheck.combo.get(comboIndex).components.get(i).items.get(j).modifierGroups.size) {
                                                                continue@itemLoop
                                                            }
                                                        }
                                                    } else if (!menuItemToCheck.combo.get(comboIndex).components.get(i).items.get(j).selected && !savedItem.combo.get(comboIndex).components.get(i).items.get(j).selected) {
                                                        continue@itemLoop
                                                    }
                                                    matchFound = false
                                                    break@itemLoop
                                                }
                                                continue@loop
                                            }
                                        } else if (savedItem.combo.get(comboIndex).components.get(i).items.size == menuItemToCheck.combo.get(comboIndex).components.get(i).items.size) {
                                            continue@loop
                                        }
                                        matchFound = false
                                        break@loop
                                    }
                                } else
                                    matchFound = false
                            }
                        } else
                            matchFound = false
                    }
                }catch (e:Exception){
                    // Any failure while walking combos, including the index error from unequal
                    // modifier lists, counts as no match and leaves the cart line untouched.
                    matchFound = false
                    e.printStackTrace()
                }

                // If we have a match, increase the quantity
                if (matchFound) {

                    // Increasing quantity for this item
                    val savedItemQuantity = savedItem.attributes.quantity
                    val menuItemToCheckQuantity = menuItemToCheck.attributes.quantity
                    // The quantities are added: a saved line of 2 plus an incoming 1 gives 3.
                    val newQuantity = menuItemToCheckQuantity + savedItemQuantity
                    val index = menuItems.indexOf(savedItem)
                    menuItems[index].attributes.quantity = newQuantity
                    // An upsell merge tracks how much came from upsell. A saved non-upsell line of
                    // 2 plus an upsell of 1 gives quantity 3 and upsellQuantity 1; a further
                    // upsell of 1 gives 4 and 2.
                    if (menuItemToCheck.attributes.isUpsell) {
                        if (!savedItem.attributes.isUpsell) savedItem.attributes.upsellQuantity = menuItemToCheck.attributes.quantity else savedItem.attributes.upsellQuantity = savedItem.attributes.upsellQuantity + menuItemToCheck.attributes.quantity
                        savedItem.attributes.isUpsell = true
                    }
                    // Stops at the first matching line, so at most one line is merged per call.
                    break
                }
            }
        }
        // android.util.Pair: first is whether a merge happened, second is the list as loaded and
        // possibly changed.
        return Pair(matchFound, menuItems)
    }

    fun setCampaignPromotion(promotion: Promotion?) {
        // commit makes the write synchronous; a null promotion is stored as "null".
        val json = Gson().toJson(promotion)
        val editor = prefs.edit()
        editor.putString("CampaignPromotion", json)
        editor.commit()
    }

    val application: Application get() {
        // A missing entry yields a new Application instead of null, so the non-null return type
        // holds.
        val json = prefs.getString("Application", null)
        return if (json != null) {
            GsonProvider.getGson().fromJson(json, ApplicationTypeToken().type)
        } else Application()
    }

    fun setCampaignPromotionMenuItem(menuItem: MenuItem?) {
        // Synchronous commit; clearCart passes null, stored as the text "null".
        val json = Gson().toJson(menuItem)
        val editor = prefs.edit()
        editor.putString("CampaignPromotionMenuItem", json)
        editor.commit()
    }

    fun getCampaignPromo(): Campaign? {
        // Parsed on every call; setOrderStore calls this to decide whether to rewrite the
        // campaign's location.
        val json = prefs.getString("CampaignPromo", null)
        return if (json != null) {
            GsonProvider.getGson().fromJson(json, CampaignTypeToken().type)
        } else null
    }

    fun setCampaignToAdd(campaignToAdd: CampaignToAdd?) {
        // Synchronous commit under "CampaignToAdd"; null is stored as "null".
        val json = Gson().toJson(campaignToAdd)
        val editor = prefs.edit()
        editor.putString("CampaignToAdd", json)
        editor.commit()
    }

    fun getCampaignPromotion(): Promotion? {
        // Returns null when the key is absent or holds the text "null".
        val json = prefs.getString("CampaignPromotion", null)
        return if (json != null) {
            GsonProvider.getGson().fromJson(json, PromotionTypeToken().type)
        } else null
    }

    fun setCartMenuItems(menuItems: ArrayList<MenuItem>) {
        // An empty list is stored as "[]", so after clearCart the key exists and getCartMenuItems
        // returns an empty list.
        val json = Gson().toJson(menuItems)
        CartPrefs.updateCartItems(menuItems)
        PrefsWriter.putString(prefs, "CartMenuItems", json)
    }

    fun getCampaignPromotionMenuItem(): MenuItem? {
        val json = prefs.getString("CampaignPromotionMenuItem", null)
        return if (json != null) {
            GsonProvider.getGson().fromJson(json, CampaignPromotionItemTypeToken().type)
        } else null
    }

    fun setCartExpired(isCartExpired: Boolean) {
        // clearCart resets this to false before emptying the cart.
        BoolPrefsWriter.putBoolean(prefs, "CartExpired", isCartExpired)
    }

    fun getCampaignToAdd(): CampaignToAdd? {
        // Same pattern as the other campaign getters: absent key or stored "null" gives null.
        val json = prefs.getString("CampaignToAdd", null)
        return if (json != null) {
            GsonProvider.getGson().fromJson(json, CampaignToAddTypeToken().type)
        } else null
    }

    fun setConcept(concept: Concept?) {
        // Stored whole under "Concept"; the concept getter parses it back or returns a new
        // Concept.
        val json = Gson().toJson(concept)
        PrefsWriter.putString(prefs, "Concept", json)
    }

    fun getCartMenuItems(): ArrayList<MenuItem> {
        // A missing key gives a new empty list; the list is rebuilt from JSON on each call.
        val json = prefs.getString("CartMenuItems", null)
        return if (json != null) {
            GsonProvider.getGson().fromJson(json, CartItemsTypeToken().type)
        } else ArrayList()
    }

    fun setConsumerData(consumerData: String?) {
        // Plain string under "consumer_data"; clearCart passes null.
        PrefsWriter.putString(prefs, "consumer_data", consumerData)
    }

    fun getCartNotes(): String? {
        // Defaults to "" and clearCart writes "" back, so empty notes and never-set notes read the
        // same.
        return prefs.getString("CartNotes", "")
    }

    fun setCountry(country: SupportedCountry?) {
        // Serialised whole; the country getter parses it with its own type token.
        val json = Gson().toJson(country)
        PrefsWriter.putString(prefs, "Country", json)
    }

    val cartQuantity: Int get() {
        // Adds up the cart lines' quantities, then the coupon item's quantity when a coupon code
        // and coupon item are both saved. The campaign item's quantity is added when the campaign,
        // promotion and promotion item are all saved. Lines of 2 and 1 plus a coupon item of 1
        // give 4. Without a "CartMenuItems" entry none of this runs, so the result is 0.
        var cartQuantity = 0
        val json = prefs.getString("CartMenuItems", null)
        if (json != null) {
            try {
                val menuItems: List<MenuItem> = GsonProvider.getGson().fromJson(json, CartQuantityTypeToken().type)
                for (menuItem in menuItems) {
                    cartQuantity += menuItem.attributes.quantity
                }
                val couponToAdd: Boolean = getInstance().couponCode != null && getInstance().couponMenuItem != null
                if (couponToAdd) {
                    cartQuantity += getInstance().couponMenuItem!!.attributes.quantity
                }
                if (getInstance().getCampaignPromo() != null && getInstance().getCampaignPromotion() != null && getInstance().getCampaignPromotionMenuItem() != null) {
                    cartQuantity += getInstance().getCampaignPromotionMenuItem()!!.attributes.quantity
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                setCartMenuItems(ArrayList())
                return 0
            }
        }
        return cartQuantity
    }

    fun setApplicationJson(key: String, json: String?) {
        // Same key normalisation as the menu and slider caches with an "_application" suffix, so
        // "a.b" becomes "a_b_application".
        val editor = prefs.edit()
        editor.putString(key.replace(".", "_") + "_application", json)
        editor.apply()
    }

    val colorMain: String?
        get() = prefs.getString("ColorMain", "#000000")

    val concept: Concept get() {
        // A missing entry yields a new Concept so callers always get an object.
        val json = prefs.getString("Concept", null)
        return if (json != null) {
            GsonProvider.getGson().fromJson(json, Concept::class.java)
        } else Concept()
    }

    val conceptKey: String?
        get() = prefs.getString("Concept_Key", "CONCEPT_KEY_PLACEHOLDER")

    val country: SupportedCountry?
        get() {
            val json = prefs.getString("Country", null)
            return if (json != null) {
                GsonProvider.getGson().fromJson(json, CountryTypeToken().type)
            } else null
        }

    fun setCouponCode(couponCode: String?) {
        // Plain string; hasCampaignOrCoupon and cartQuantity test this value against null.
        PrefsWriter.putString(prefs, "CouponCode", couponCode)
    }

    val couponCode: String?
        get() = prefs.getString("CouponCode", null)

    fun setCouponName(couponName: String?) {
        // Plain string under "CouponName"; clearCart passes null.
        PrefsWriter.putString(prefs, "CouponName", couponName)
    }

    fun setCouponMenuItem(menuItem: MenuItem?) {
        // The coupon's menu item is kept apart from cart lines and only added to the count by
        // cartQuantity.
        val json = Gson().toJson(menuItem)
        PrefsWriter.putString(prefs, "CouponMenuItem", json)
    }

    val couponMenuItem: MenuItem?
        get() {
            val json = prefs.getString("CouponMenuItem", null)
            return if (json != null) {
                GsonProvider.getGson().fromJson(json, CouponMenuItemTypeToken().type)
            } else null
        }

    fun setCouponToAdd(couponToAdd: CouponToAdd?) {
        // A null value is stored as "null", which getCouponToAdd parses back to null.
        val json = Gson().toJson(couponToAdd)
        PrefsWriter.putString(prefs, "CouponToAdd", json)
    }

    fun getCouponToAdd(): CouponToAdd? {
        // Returns null when the key is absent or the stored text parses to null.
        val json = prefs.getString("CouponToAdd", null)
        return if (json != null) {
            GsonProvider.getGson().fromJson(json, CouponToAddTypeToken().type)
        } else null
    }

    var curbsideCar: CustomerCar?
        get() {
            val json = prefs.getString("CurbsideCar", null)
            return if (json != null) {
                GsonProvider.getGson().fromJson(json, CurbsideCarTypeToken().type)
            } else null
        }
        set(curbsideCar) {
            val json = Gson().toJson(curbsideCar)
            PrefsWriter.putString(prefs, "CurbsideCar", json)
        }

    fun setCustomerCards(cards: String?) {
        // Stored as the caller's raw string; getCustomerCards expects it to be a JSON list.
        PrefsWriter.putString(prefs, "CustomerCards", cards)
    }

    fun getCustomerCards(): List<*>? {
        // A missing key gives the empty list; otherwise the stored text is parsed as a list.
        var customerCards: List<*>? = ArrayList<Any?>()
        val json = prefs.getString("CustomerCards", null)
        if (json != null) {
            customerCards = GsonProvider.getGson().fromJson(json, CustomerCardsTypeToken().type)
        }
        return customerCards
    }

    fun setDigitalCoupons(digitalCoupon: String?) {
        // clearCart writes "" here rather than null.
        PrefsWriter.putString(prefs, "DigitalCoupons", digitalCoupon)
    }

    fun getDineInTableNumber(): String? {
        // Defaults to "" when no table number is saved.
        return prefs.getString("dineInTableNumber", "")
    }

    fun setDineInTableNumber(tableNumber: String?) {
        // Chained editor with commit, so the table number is written synchronously.
        prefs.edit().putString("dineInTableNumber", tableNumber).commit()
    }

    fun getFavoriteMenuCategory(): MenuCategory? {
        // Absent key or stored "null" gives null.
        val json = prefs.getString("FavoriteMenuCategory", null)
        return if (json != null) {
            GsonProvider.getGson().fromJson(json, FavoriteMenuCategoryTypeToken().type)
        } else null
    }

    fun setFavoriteMenuCategory(category: MenuCategory?) {
        // Stored whole under "FavoriteMenuCategory"; null is stored as "null".
        val json = Gson().toJson(category)
        PrefsWriter.putString(prefs, "FavoriteMenuCategory", json)
    }

    val favoriteMenuItem: MenuItem?
        get() {
            val json = prefs.getString("FavoriteMenuItem", null)
            return if (json != null) {
                GsonProvider.getGson().fromJson(json, FavoriteMenuItemTypeToken().type)
            } else null
        }

    fun setFavoriteMenuItem(menuItem: MenuItem?) {
        // Stored whole; a null item is stored as "null" and read back as null.
        val json = Gson().toJson(menuItem)
        PrefsWriter.putString(prefs, "FavoriteMenuItem", json)
    }

    fun getFavorites(): Set<String?>? {
        // A missing key gives an empty set; a stored set is parsed from JSON.
        var favorites: Set<String?>? = HashSet()
        val json = prefs.getString("Favorites", null)
        if (json != null) {
            favorites = GsonProvider.getGson().fromJson(json, FavoritesTypeToken().type)
        }
        return favorites
    }

    fun setFavorites(favorites: Set<String?>?) {
        // commit writes the favourites synchronously; a null set is stored as "null".
        val json = Gson().toJson(favorites)
        val editor = prefs.edit()
        editor.putString("Favorites", json)
        editor.commit()
    }
}
