/*
 * Lists the [cars] makers by name and passes the tapped maker to [listener]; set both before the
 * view is created, because the adapter copies the names only at that point.
 */
package dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.DialogFragment
import com.ixravel.solosdk.api.models.objects.curbside.CarMaker

/** Lists car makers; a tap hands the maker to [listener]. */
open class SelectCarDialog : DialogFragment() {
    var cars: List<CarMaker> = emptyList()
    var listener: ((CarMaker) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) = ListView(requireContext()).apply {
        adapter = ArrayAdapter(context, android.R.layout.simple_list_item_1, cars.map { it.name })
        // Row positions match indices in [cars] because the names were mapped in order; when no
        // listener is set, taps do nothing.
        setOnItemClickListener { _, _, position, _ -> listener?.invoke(cars[position]) }
    }
}
