/*
 * Mutable per-item notes and quantity, plus an upsell flag and upsell quantity.
 */
package com.ixravel.solosdk.api.models.objects

class MenuItemAttributes(
    var notes: String = "",
    var quantity: Int = 0,
    var isUpsell: Boolean = false,
    var upsellQuantity: Int = 0
)
