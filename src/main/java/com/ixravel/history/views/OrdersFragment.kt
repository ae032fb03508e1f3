/*
 * Returns a RecyclerView with an anonymous adapter that shows one TextView row per stored ratings
 * order id, each as "#" followed by the id.
 */
package com.ixravel.history.views

import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.preferences.AppPreferences

/** Lists the orders the app holds (the stored order ids). */
class OrdersFragment : Fragment() {
    /**
     * Stays null until onCreateView first runs and is replaced each time the view is created
     * again.
     */
    var adapter: RecyclerView.Adapter<*>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): RecyclerView {
        // The id list is read once per view creation. A null list becomes empty, so the adapter
        // reports zero rows.
        val orders = AppPreferences.getInstance().ratingsOrderIds.orEmpty()
        adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = orders.size
            // There is only one view type, so every holder wraps a plain TextView, and
            // onBindViewHolder casts itemView back to TextView.
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply { textSize = 18f; setPadding(24, 24, 24, 24) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = "#${orders[position]}"
            }
        }
        // context is non-null here because requireContext has just succeeded in the same call.
        return RecyclerView(requireContext()).also { it.layoutManager = LinearLayoutManager(context); it.adapter = adapter }
    }
}
