/*
 * Binds cars to rows. A normal tap updates selectedCarId, which CurbsideClickListener reads on
 * confirm, and enables the confirm button.
 */
package com.ixravel.curbside.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixravel.R
import com.ixravel.curbside.CurbsideFragment
import com.ixravel.curbside.dialog.EditCarDialog
import com.ixravel.solosdk.api.models.objects.curbside.CustomerCar

/** The customer's cars; a tap selects a car, or in edit mode ([isExpanded]) opens it in EditCarDialog. */
class CarListAdapter(
    private val context: Context,
    private val cars: ArrayList<CustomerCar>,
    var selectedCarId: String,
    private val fragment: CurbsideFragment
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read only when a row is bound, so a change shows only after the rows rebind.
     */
    var isExpanded = false

    override fun getItemCount() = cars.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.curbside_car_row, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val car = cars[position]
        val row = holder.itemView
        // Empty parts are skipped, so maker "Audi", color "" and plate "AB12" give "Audi · AB12".
        row.findViewById<TextView>(R.id.carText).text = listOf(car.maker, car.color, car.plateNumber).filter { it.isNotEmpty() }.joinToString(" · ")
        // In edit mode no row shows the mark, and hidden marks stay INVISIBLE rather than GONE, so
        // the layout does not shift.
        row.findViewById<View>(R.id.carMark).visibility = if (!isExpanded && car.id == selectedCarId) View.VISIBLE else View.INVISIBLE
        row.setOnClickListener {
            if (isExpanded) {
                fragment.editCarDialog = EditCarDialog().also {
                    it.car = car
                    it.position = position
                    it.show(fragment.childFragmentManager, EditCarDialog::class.java.toString())
                }
            } else {
                selectedCarId = car.id
                // A selection exists from here on, so confirming becomes possible.
                fragment.binding.confirmButton.isEnabled = true
                // Rebinds every row, so the old mark clears and the new one shows.
                notifyDataSetChanged()
            }
        }
    }
}
