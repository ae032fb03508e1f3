/*
 * Groups ComboItem entries; each Combo holds a list of these.
 */
package com.ixravel.solosdk.api.models.objects

class ComboComponent(val items: ArrayList<ComboItem> = ArrayList())
