/*
 * A menu entry: id and name, mutable attributes, separate drinks and fries groups, further
 * modifier groups, ingredients, an isCombo flag and combo options.
 */
package com.ixravel.solosdk.api.models.objects

class MenuItem(
    val id: String = "",
    val name: String = "",
    val attributes: MenuItemAttributes = MenuItemAttributes(),
    val drinks: ModifierGroup = ModifierGroup(),
    val fries: ModifierGroup = ModifierGroup(),
    val modifierGroups: ArrayList<ModifierGroup> = ArrayList(),
    val ingredients: ArrayList<Ingredient> = ArrayList(),
    val isCombo: Boolean = false,
    val combo: ArrayList<Combo> = ArrayList()
)
