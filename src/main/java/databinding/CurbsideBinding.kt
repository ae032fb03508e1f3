/*
 * Looks up every view of the curbside layout once, during construction, into non-null typed
 * fields. The constructor is private, so instances come only from inflate. Each field is a plain
 * reference to the view in the tree.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixravel.R

/** The views of layout "curbside" that CurbsideFragment binds. */
class CurbsideBinding private constructor(val root: View) {
    /**
     * Each findViewById runs in a property initializer, so every id must exist in the layout with
     * a matching view type, or construction throws.
     */
    val newCarCard: View = root.findViewById(R.id.newCarCard)
    val makerLabel: TextView = root.findViewById(R.id.makerLabel)
    val makerImage: ImageView = root.findViewById(R.id.makerImage)
    val selectCarButton: Button = root.findViewById(R.id.selectCarButton)
    val otherCarsButton: Button = root.findViewById(R.id.otherCarsButton)
    val selectionText: TextView = root.findViewById(R.id.selectionText)
    val colorLabel: TextView = root.findViewById(R.id.colorLabel)
    val colorImage: ImageView = root.findViewById(R.id.colorImage)
    val plateInput: EditText = root.findViewById(R.id.plateInput)
    val mobileInput: EditText = root.findViewById(R.id.mobileInput)
    val addCarButton: Button = root.findViewById(R.id.addCarButton)
    val carsTitle: TextView = root.findViewById(R.id.carsTitle)
    val carsListCard: View = root.findViewById(R.id.carsListCard)
    val carsRecyclerView: RecyclerView = root.findViewById(R.id.carsRecyclerView)
    val emptyView: View = root.findViewById(R.id.emptyView)
    val emptyTitle: TextView = root.findViewById(R.id.emptyTitle)
    val emptyMessage: TextView = root.findViewById(R.id.emptyMessage)
    val confirmCard: View = root.findViewById(R.id.confirmCard)
    val confirmButton: Button = root.findViewById(R.id.confirmButton)

    companion object {
        // @JvmStatic lets Java callers write CurbsideBinding.inflate without Companion. When
        // attachToParent is true and parent is given, LayoutInflater returns the parent, so root
        // is the parent and lookups search its whole subtree.
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            CurbsideBinding(inflater.inflate(R.layout.curbside, parent, attachToParent))
    }
}
