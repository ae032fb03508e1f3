/*
 * Spinner adapter that shows each allowed country as one row holding its dial code, always
 * starting with a plus sign.
 */
package app.auth.views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.ixravel.R
import com.ixravel.solosdk.api.models.objects.AllowedCountries

class CountryCodeAdapter(
    context: Context,
    private val countries: ArrayList<AllowedCountries>
) : BaseAdapter() {

    /**
     * The inflater is taken from the context passed at construction; the context itself is not
     * stored.
     */
    private val inflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int = countries.size

    override fun getItem(position: Int): Any = countries[position]

    /**
     * Row ids are just positions, so they change if the list is reordered.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // A fresh row is inflated on every call; convertView is not reused.
        val view = inflater.inflate(R.layout.country_code_spinner_item, parent, false)
        val textView = view.findViewById<TextView>(R.id.tvCountryCode)
        val dialCode = countries[position].dialCode
        // A code stored as "44" shows as "+44", while "+1" is left as is.
        textView.text = if (dialCode.startsWith("+")) dialCode else "+$dialCode"
        return view
    }
}
