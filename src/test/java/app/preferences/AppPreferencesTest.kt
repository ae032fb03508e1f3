/*
 * Tests the app's shared AppPreferences under Robolectric. The tests cover cart counting, merging
 * and clearing, order setup, translations by language, supported countries, popups and stored menu
 * data. A helper builds a burger combo whose parameters each change one field that cart matching
 * compares. Each test can therefore see which differences split cart lines and which merge.
 */
package app.preferences

import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.ixravel.App
import com.ixravel.country.SupportedCountry
import com.ixravel.solosdk.api.models.objects.*
import com.ixravel.solosdk.api.models.objects.curbside.CustomerCar
import com.ixravel.popup.Popup
import json.GsonProvider
import org.json.JSONObject
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AppPreferencesTest {
    // The instance that App.onCreate made for this test's application.
    private val p = AppPreferences.getInstance()

    /**
     * Builds a modifier with id [id] whose selection attributes carry true and quantity [qty].
     */
    private fun mod(id: String, qty: Int = 1) = ModifierItem(id, SelectionAttributes(true, qty))
    /**
     * Wraps the items in a group whose visibility string is "hidden" or "shown"; the matching test
     * shows that hidden groups are not compared.
     */
    private fun group(vararg items: ModifierItem, hidden: Boolean = false) =
        ModifierGroup(ModifierGroupAttributes(VisibilityConfig(if (hidden) "hidden" else "shown")), arrayListOf(*items))

    /** A burger combo with every choice the cart matching compares. */
    private fun burger(qty: Int = 1, option: String = "reg", cheese: Int = 1, removed: String = "", choice: String = "cola",
                       hidden: String = "h1", upsell: Boolean = false, sauce: List<ModifierItem> = listOf()) = MenuItem(
        "burger", "Burger", MenuItemAttributes(quantity = qty, isUpsell = upsell), group(mod("pepsi")), group(mod("fries")),
        arrayListOf(group(mod("cheese", cheese)), group(mod(hidden), hidden = true)),
        arrayListOf(Ingredient("onion", SelectionAttributes(removed != "onion")), Ingredient("pickle", SelectionAttributes(removed != "pickle"))),
        true, ArrayList(listOf("reg", "large").map {
            // Makes one combo per size, "reg" and "large", and flags only the one equal to
            // [option]. Its single component offers cola, which carries a group of [sauce], and
            // juice; [choice] marks which drink is taken.
            Combo(it, SelectionAttributes(it == option), arrayListOf(ComboComponent(arrayListOf(ComboItem("cola", choice == "cola", arrayListOf(group(*sauce.toTypedArray()))), ComboItem("juice", choice == "juice")))))
        }))

    @Test
    fun appSetsUpTheStoresAndTheCartAddsUpAndClears() {
        // Confirms Robolectric created the app's own App class as the application.
        assertTrue(RuntimeEnvironment.getApplication() is App)
        p.addToCart(burger(1))
        p.addToCart(burger(2))
        // Two identical burgers merge into one line, so quantity 1 + 2 gives 3.
        assertEquals(listOf(3), p.getCartMenuItems().map { it.attributes.quantity })
        // The in-memory count and the saved count agree after the merge.
        assertEquals(3 to 3, p.cartQuantity to CartPrefs.getSavedCartQuantity())
        p.setCouponCode("SAVE")
        p.setCouponMenuItem(MenuItem("fries", attributes = MenuItemAttributes(quantity = 1)))
        p.setCampaignPromo(Campaign("c"))
        p.setCampaignPromotion(Promotion("p"))
        p.setCampaignPromotionMenuItem(MenuItem("pie", attributes = MenuItemAttributes(quantity = 2)))
        // The coupon item (1) and the campaign item (2) count too: 3 + 1 + 2 = 6.
        assertEquals(6, p.cartQuantity)
        p.setOrderType(OrderType.DELIVERY)
        p.setOrderStore(Store("s1"))
        p.curbsideCar = CustomerCar("car")
        // Clearing the cart also resets the order type, store, car, coupon and campaign, as the
        // next lines check.
        p.clearCart()
        assertEquals(listOf(0, 0, 0), listOf(p.getCartMenuItems().size, p.cartQuantity, CartPrefs.getSavedCartQuantity()))
        assertSame(OrderType.NONE, p.getOrderType())
        assertEquals(listOf(null, null, null, null), listOf(p.getOrderStore(), p.curbsideCar, p.couponCode, p.getCampaignPromo()))
    }

    @Test
    fun matchingRulesKeepDifferentChoicesApart() {
        p.addToCart(burger())
        // A different size, cheese quantity, removed onion or drink choice each makes its own line.
        listOf(burger(option = "large"), burger(cheese = 2), burger(removed = "onion"), burger(choice = "juice")).forEach(p::addToCart)
        // The base burger plus four variants, each differing in one field, give five lines.
        assertEquals(5, p.getCartMenuItems().size)
        // A hidden group is not compared, so this merges into the first line.
        p.addToCart(burger(hidden = "h2"))
        // Only the first line grew, 1 + 1 = 2.
        assertEquals(listOf(2, 1, 1, 1, 1), p.getCartMenuItems().map { it.attributes.quantity })
        // A drink whose sauce list is longer or shorter than a saved line's makes a line of its own too.
        p.addToCart(burger(sauce = listOf(mod("bbq"), mod("mayo"))))
        p.addToCart(burger(sauce = listOf(mod("bbq"))))
        // Each sauce list made a line of its own, giving seven lines; the first line keeps
        // quantity 2.
        assertEquals(listOf(2, 1, 1, 1, 1, 1, 1), p.getCartMenuItems().map { it.attributes.quantity })
    }

    @Test
    fun upsellAddedOnTopOfTheSamePlainItemIsMarked() {
        p.addToCart(burger(1))
        p.addToCart(burger(2, upsell = true))
        p.addToCart(burger(1, upsell = true))
        val saved = p.getCartMenuItems().single().attributes
        // After 1 plain, then 2 and 1 upsell, the line is marked upsell with upsell quantity 2 + 1
        // = 3 and total 1 + 3 = 4.
        assertEquals(listOf(true, 3, 4), listOf(saved.isUpsell, saved.upsellQuantity, saved.quantity))
    }

    @Test
    fun newCartLinesAreLoggedThroughTheAppsAnalytics() {
        p.setCountry(SupportedCountry("SA"))
        p.addToCart(burger())
        p.addToCart(burger())
        // Only the first add makes a new line, so add_to_cart is logged once under the Analytics
        // tag.
        assertEquals(listOf("add_to_cart"), ShadowLog.getLogsForTag("Analytics").map { it.msg })
    }

    @Test
    fun orderSetupReadsBack() {
        // Every enum entry that is written reads back as the same instance.
        OrderType.entries.forEach { p.setOrderType(it); assertSame(it, p.getOrderType()) }
        PaymentType.entries.forEach { p.setOrderPayment(it); assertSame(it, p.getOrderPayment()) }
        p.setOrderStore(Store("s1"))
        p.setOrderAddress(Address("a1"))
        p.setOrderDeliveryAddress("Main St")
        p.setOrderLatitude("24.7")
        p.setOrderLongitude("46.6")
        p.setDineInTableNumber("12")
        assertEquals(listOf("s1", "a1", "Main St", "24.7", "46.6", "12"), listOf(p.getOrderStore()!!.getId(), p.getOrderAddress()!!.id,
            p.getOrderDeliveryAddress(), p.orderLatitude, p.orderLongitude, p.getDineInTableNumber()))
    }

    @Test
    fun translationsFollowTheLanguage() {
        // Writes the translations JSON straight into the preferences with a synchronous commit, so
        // translate sees it at once.
        p.prefs.edit().putString("Translations", """{"hi": {"en_US": "Hello", "fr": "Bonjour", "ar_SA": "Marhaba"}}""").commit()
        // Mode keys 1, 3 and 2 select the English, French and Arabic texts, in that order.
        val seen = listOf(1, 3, 2).map { p.setModeKey(it); p.translate("hi") }
        assertEquals(listOf("Hello", "Bonjour", "Marhaba"), seen)
        // Mode key 2 is still set, so the known key gives the Arabic text. An unknown key gives
        // the key itself from translate and the default from translateOrDefault.
        assertEquals(listOf("Marhaba", "bye", "Bye!"), listOf(p.translateOrDefault("hi", "x"), p.translate("bye"), p.translateOrDefault("bye", "Bye!")))
    }

    @Test
    fun countriesComeFromTheAssetsAndTheChoiceIsKept() {
        // Reads the supported countries from the app's assets through a plain activity, in the
        // order SA, AE, KW.
        val countries = AppPreferences.loadSupportedCountries(Robolectric.buildActivity(FragmentActivity::class.java).get())!!
        assertEquals(listOf("SA", "AE", "KW"), countries.map { (it as SupportedCountry).code })
        p.setCountry(countries[1] as SupportedCountry)
        assertEquals("AE", p.country!!.code)
        // Choosing a country leaves storeLocale null; setting an order store then sets it, here to
        // "en_US".
        assertNull(AppPreferences.storeLocale)
        p.setOrderStore(Store("s1"))
        assertEquals("en_US", AppPreferences.storeLocale)
    }

    @Test
    fun popupKeepsItsAttributesAndTheLastOne() {
        // The popup title is read from the nested attributes object.
        p.setPopup(JSONObject("""{"id": "1", "attributes": {"title": "Sale", "imageUrl": "u"}}"""))
        assertEquals("Sale", p.popup!!.title)
        // Clearing the popup keeps the last one saved as JSON under LAST_POPUP, which still parses
        // to a Popup titled "Sale".
        p.setPopup(null)
        assertNull(p.popup)
        assertEquals("Sale", GsonProvider.getGson().fromJson(p.prefs.getString("LAST_POPUP", null), Popup::class.java).title)
    }

    @Test
    fun favouritesCategoriesTimesAndJsonReadBack() {
        p.setFavorites(setOf("a", "b"))
        p.setMenuCategories(hashMapOf("c1" to MenuCategory("c1", "Burgers")))
        p.setFavoriteMenuCategory(MenuCategory("f1"))
        p.setFavoriteMenuItem(MenuItem("m1"))
        p.setCachedTime(42L, "menu.v1")
        p.setConcept(Concept(dialingCode = "+966"))
        p.setApplication(Application(ApplicationAttributes(menuOnly = true)))
        p.setIntegration(Integration("i1"))
        p.setUpsellMenuItems(arrayListOf(MenuItem("u1")))
        assertEquals(setOf("a", "b"), p.getFavorites())
        assertEquals(listOf("Burgers", "f1", "m1", "+966", "i1", "u1"), listOf(p.getMenuCategories()["c1"]!!.name, p.getFavoriteMenuCategory()!!.id,
            p.favoriteMenuItem!!.id, p.concept.dialingCode, p.integration!!.id, p.upsellMenuItems.single().id))
        // Each stored value reads back through its getter or property; the cached time is kept per
        // key, here "menu.v1".
        assertEquals(42L to true, p.getCachedTime("menu.v1") to p.application.attributes.menuOnly)
    }
}
