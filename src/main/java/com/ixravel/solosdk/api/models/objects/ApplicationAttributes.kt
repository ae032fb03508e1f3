/*
 * Application settings; MainActivity adds one drawer button for each entry in cmsPages.
 */
package com.ixravel.solosdk.api.models.objects

import com.ixravel.solosdk.api.models.objects.cms.CmsPage

class ApplicationAttributes(
    val orderTypeMenus: List<Any> = emptyList(),
    val menuOnly: Boolean = false,
    val cmsPages: List<CmsPage> = emptyList()
)
