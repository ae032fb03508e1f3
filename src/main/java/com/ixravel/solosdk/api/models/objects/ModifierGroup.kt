/*
 * A list of modifier items together with the group's attributes.
 */
package com.ixravel.solosdk.api.models.objects

class ModifierGroup(
    val attributes: ModifierGroupAttributes = ModifierGroupAttributes(),
    val modifierItems: ArrayList<ModifierItem> = ArrayList()
)
