package dialogs

import androidx.fragment.app.DialogFragment

/** Declared by the curbside screen, which never opens it. */
class OptionsDialog : DialogFragment()
