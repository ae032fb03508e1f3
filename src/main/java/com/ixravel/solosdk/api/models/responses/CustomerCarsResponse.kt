/*
 * Wraps the list of customer cars under data.
 */
package com.ixravel.solosdk.api.models.responses

import com.ixravel.solosdk.api.models.objects.curbside.CustomerCar

class CustomerCarsResponse(val data: ArrayList<CustomerCar> = ArrayList())
