package com.ixravel.solosdk.api.models.objects

/** Choice state shared by modifier items, ingredients (unselected = removed) and combo options. */
class SelectionAttributes(var isSelected: Boolean = false, var quantity: Int = 0)
