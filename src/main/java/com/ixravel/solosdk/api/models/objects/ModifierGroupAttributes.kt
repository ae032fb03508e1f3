/*
 * Holds an optional VisibilityConfig, which is null by default.
 */
package com.ixravel.solosdk.api.models.objects

class ModifierGroupAttributes(val visibilityConfig: VisibilityConfig? = null)
