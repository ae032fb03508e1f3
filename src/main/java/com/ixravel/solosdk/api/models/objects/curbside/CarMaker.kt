/*
 * A car maker's id, name and image, held as a data class.
 */
package com.ixravel.solosdk.api.models.objects.curbside

data class CarMaker(val id: String = "", val name: String = "", val image: String = "")
