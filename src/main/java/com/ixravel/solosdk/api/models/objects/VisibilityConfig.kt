package com.ixravel.solosdk.api.models.objects

/** initialValue "hidden" keeps a group out of cart matching. */
class VisibilityConfig(val initialValue: String? = null)
