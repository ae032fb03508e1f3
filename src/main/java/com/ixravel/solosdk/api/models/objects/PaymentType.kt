/*
 * Payment types, each paired with a string value.
 */
package com.ixravel.solosdk.api.models.objects

enum class PaymentType(val value: String) {
    NONE(""), CASH("cash"), CARD("card"), CARD_ON_DELIVERY("card_on_delivery"), CARD_ON_PICKUP("card_on_pickup")
}
