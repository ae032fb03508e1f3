/*
 * Keeps id private and exposes it only through getId.
 */
package com.ixravel.solosdk.api.models.objects

class Store(private val id: String = "") {
    fun getId() = id
}
