/*
 * Wraps ApplicationAttributes; SplashActivity parses it from the brand JSON.
 */
package com.ixravel.solosdk.api.models.objects

class Application(val attributes: ApplicationAttributes = ApplicationAttributes())
