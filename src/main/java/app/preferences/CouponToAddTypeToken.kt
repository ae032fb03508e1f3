/*
 * Gson TypeToken subclass that captures CouponToAdd as the type to (de)serialise.
 */
package app.preferences

import com.google.gson.reflect.TypeToken
import com.ixravel.promotions.data.CouponToAdd

class CouponToAddTypeToken : TypeToken<CouponToAdd>()
