package app.preferences

/** The app language from the mode AppPreferences.setModeKey stores: 1 English (default), 2 Arabic, 3 French. */
object LocaleSelector {
    /**
     * Returns the object itself, so singleton and instance calls behave alike.
     */
    fun getInstance() = this

    /**
     * With no stored mode the default 1 applies, so English.
     */
    private fun mode() = AppPreferences.getInstance().prefs.getInt("MODE_KEY", 1)

    fun isEnglish() = mode() == 1

    fun isFrench() = mode() == 3
}
