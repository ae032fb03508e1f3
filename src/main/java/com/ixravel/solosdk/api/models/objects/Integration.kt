/*
 * An integration identified only by its id string.
 */
package com.ixravel.solosdk.api.models.objects

class Integration(val id: String = "")
