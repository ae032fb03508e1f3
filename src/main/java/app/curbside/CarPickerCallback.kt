package app.curbside

import android.view.View
import com.ixravel.curbside.CurbsideFragment
import com.ixravel.solosdk.api.models.objects.curbside.CarMaker
import images.ImageLoader

/** Takes the maker picked in SelectCarDialog (kind 0) or OtherCarsDialog (kind 1). */
class CarPickerCallback(private val fragment: CurbsideFragment, private val kind: Int) : (CarMaker) -> Unit {
    override fun invoke(car: CarMaker) {
        val f = fragment
        (if (kind == 0) f.selectCarDialog else f.otherCarsDialog)?.dismiss()
        f.maker = car.name
        ImageLoader.load(f.binding.makerImage, car.image)
        f.binding.selectionText.text = car.name
        f.binding.selectionText.visibility = View.VISIBLE
        f.updateAddCarButton()
    }
}
