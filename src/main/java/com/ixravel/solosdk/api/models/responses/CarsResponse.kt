/*
 * Wraps the list of car makers under data.
 */
package com.ixravel.solosdk.api.models.responses

import com.ixravel.solosdk.api.models.objects.curbside.CarMaker

class CarsResponse(val data: ArrayList<CarMaker> = ArrayList())
