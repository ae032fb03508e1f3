/*
 * A single id field, defaulting to an empty string.
 */
package com.ixravel.promotions.data

class CampaignToAdd(val id: String = "")
