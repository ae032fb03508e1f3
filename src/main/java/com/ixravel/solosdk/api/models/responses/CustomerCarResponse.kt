/*
 * Wraps one customer car under data, empty by default.
 */
package com.ixravel.solosdk.api.models.responses

import com.ixravel.solosdk.api.models.objects.curbside.CustomerCar

class CustomerCarResponse(val data: CustomerCar = CustomerCar())
