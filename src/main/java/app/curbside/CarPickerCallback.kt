/*
 * Applies a picked car maker to CurbsideFragment: it closes the dialog the maker came from, stores
 * and shows the maker, then re-checks the add button.
 */
package app.curbside

import android.view.View
import com.ixravel.curbside.CurbsideFragment
import com.ixravel.solosdk.api.models.objects.curbside.CarMaker
import images.ImageLoader

/** Takes the maker picked in SelectCarDialog (kind 0) or OtherCarsDialog (kind 1). */
class CarPickerCallback(private val fragment: CurbsideFragment, private val kind: Int) : (CarMaker) -> Unit {
    override fun invoke(maker: CarMaker) {
        (if (kind == 0) fragment.selectCarDialog else fragment.otherCarsDialog)?.dismiss()
        fragment.maker = maker.name
        ImageLoader.load(fragment.binding.makerImage, maker.image)
        fragment.binding.selectionText.text = maker.name
        fragment.binding.selectionText.visibility = View.VISIBLE
        // Runs last, after the maker is stored, so the button check sees the new value.
        fragment.updateAddCarButton()
    }
}
