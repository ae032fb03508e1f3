package com.ixravel.popup

/** A pop-up's attributes, as AppPreferences.setPopup stores them. */
class Popup(val title: String = "", val imageUrl: String = "", val url: String = "")
