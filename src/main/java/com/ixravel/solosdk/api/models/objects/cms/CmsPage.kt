/*
 * A CMS page; MainActivity shows its title and opens its url.
 */
package com.ixravel.solosdk.api.models.objects.cms

class CmsPage(val id: String = "", val title: String = "", val url: String = "")
