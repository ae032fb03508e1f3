/*
 * A promotion identified only by its id string.
 */
package com.ixravel.solosdk.api.models.objects

class Promotion(val id: String = "")
