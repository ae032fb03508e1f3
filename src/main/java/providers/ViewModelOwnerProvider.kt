package providers

import android.os.Bundle
import androidx.fragment.app.Fragment

/** A screen's navigation arguments producer: the fragment's arguments, or a throw when it has none. */
class ViewModelOwnerProvider(private val fragment: Fragment, @Suppress("UNUSED_PARAMETER") kind: Int) : () -> Bundle {
    /**
     * Throws instead of returning an empty bundle, so missing arguments fail at the first read.
     */
    override fun invoke() = fragment.arguments ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
