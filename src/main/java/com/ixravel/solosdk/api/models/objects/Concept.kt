/*
 * Brand-wide settings that SplashActivity parses from the "concept" JSON: dialing code,
 * notification center switch, contact and social links, social login option and allowed countries.
 */
package com.ixravel.solosdk.api.models.objects

class Concept(
    val dialingCode: String = "",
    val isNotificationCenterEnabled: Boolean = false,
    val whatsappNumber: String = "",
    val feedbackRedirectUrl: String = "",
    val facebookLink: String = "",
    val twitterLink: String = "",
    val instagramLink: String = "",
    val youtubeLink: String = "",
    val websiteLink: String = "",
    val socialLoginOption: String = "",
    val allowedCountries: ArrayList<AllowedCountries> = ArrayList()
)
