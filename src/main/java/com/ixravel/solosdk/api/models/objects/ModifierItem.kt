/*
 * A modifier option with its id and the shared selection state.
 */
package com.ixravel.solosdk.api.models.objects

class ModifierItem(val id: String = "", val attributes: SelectionAttributes = SelectionAttributes())
