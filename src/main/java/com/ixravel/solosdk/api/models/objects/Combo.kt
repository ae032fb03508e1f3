package com.ixravel.solosdk.api.models.objects

/** One combo option of a menu item (e.g. a meal size); its components hold the chosen items. */
class Combo(
    val id: String = "",
    val attributes: SelectionAttributes = SelectionAttributes(),
    val components: ArrayList<ComboComponent> = ArrayList()
)
