/*
 * An address reduced to an id and a label, both empty by default.
 */
package com.ixravel.solosdk.api.models.objects

class Address(val id: String = "", val label: String = "")
