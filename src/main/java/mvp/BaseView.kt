/*
 * Declares the setup steps a view exposes to its presenter.
 */
package mvp

interface BaseView {
    fun setPresenter(presenter: Any)
    fun setupFonts()
    fun setupTranslations()
    fun setupViews()
}
