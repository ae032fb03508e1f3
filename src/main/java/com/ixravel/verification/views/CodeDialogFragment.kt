package com.ixravel.verification.views

import androidx.fragment.app.DialogFragment

/** The guest screen's earlier code prompt; VerifyDialogAction closes it before showing VerifyCodeDialogFragment. */
class CodeDialogFragment : DialogFragment()
