/*
 * A combo choice with a mutable selected flag and its own modifier groups.
 */
package com.ixravel.solosdk.api.models.objects

class ComboItem(
    val id: String = "",
    var selected: Boolean = false,
    val modifierGroups: ArrayList<ModifierGroup> = ArrayList()
)
