/*
 * A campaign identified only by its id string.
 */
package com.ixravel.solosdk.api.models.objects

class Campaign(val id: String = "")
