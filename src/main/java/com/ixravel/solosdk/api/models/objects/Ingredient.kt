/*
 * An ingredient with its id and the shared selection state.
 */
package com.ixravel.solosdk.api.models.objects

class Ingredient(val id: String = "", val attributes: SelectionAttributes = SelectionAttributes())
