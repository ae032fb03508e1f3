/*
 * A named menu category holding its list of menu items.
 */
package com.ixravel.solosdk.api.models.objects

class MenuCategory(val id: String = "", val name: String = "", val menuItems: ArrayList<MenuItem> = ArrayList())
