package dialogs

/** The makers beyond the main list. */
class OtherCarsDialog : SelectCarDialog()
