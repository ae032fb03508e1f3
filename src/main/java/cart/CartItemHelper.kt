package cart

import app.preferences.LocaleSelector
import com.ixravel.solosdk.api.models.objects.MenuItem
import utils.CustomerSession

/**
 * Reads language and customer from shared singletons on every call; nothing is cached here.
 */
object CartItemHelper {
    /** The current language as the "Translations" entries name it. */
    fun currentLocale() = LocaleSelector.getInstance().run { if (isEnglish()) "en_US" else if (isFrench()) "fr" else "ar_SA" }

    /** A menu item's options are its combo entries; the matched option's index picks the combo compared. */
    fun options(item: MenuItem) = item.combo

    /**
     * Counts the same combo list that options returns.
     */
    fun optionCount(item: MenuItem) = item.combo.size

    fun drinks(item: MenuItem) = item.drinks.modifierItems

    fun fries(item: MenuItem) = item.fries.modifierItems

    fun getCustomerId() = CustomerSession.getInstance().customer.id
}
