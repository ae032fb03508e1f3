/*
 * Checks, under Robolectric, that fragment_guest inflates with AppTheme and that its generated
 * binding exposes the same views that the layout ids find.
 */
package com.ixravel

import android.view.LayoutInflater
import androidx.appcompat.view.ContextThemeWrapper
import databinding.FragmentGuestBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BuildChainTest {
    @Test
    fun guestLayoutInflatesThroughItsBinding() {
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val binding = FragmentGuestBinding.bind(LayoutInflater.from(context).inflate(R.layout.fragment_guest, null))
        assertEquals(R.id.guestSignInButton, binding.guestSignInButton.id)
        assertEquals(R.id.countrySpinner, binding.countrySpinner.id)
        // Compares the views themselves, not just their ids, so the binding field must be the very
        // view found in the inflated tree.
        assertEquals(binding.phoneInput, binding.root.findViewById(R.id.phoneInput))
    }
}
