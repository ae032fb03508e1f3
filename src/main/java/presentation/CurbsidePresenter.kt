package presentation

import com.ixravel.curbside.CurbsideFragment
import com.ixravel.solosdk.api.models.objects.curbside.CarMaker

/** Holds the curbside screen's maker lists, filled by CarsCallback. */
class CurbsidePresenter {
    /**
     * view must be set before any callback uses it, or access throws.
     */
    lateinit var view: CurbsideFragment
    var carList = ArrayList<CarMaker>()
    var otherCars = ArrayList<CarMaker>()
}
