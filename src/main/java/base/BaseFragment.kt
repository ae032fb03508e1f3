/*
 * Open fragment base that adds nothing beyond BaseAuthFragment's dialog and keyboard helpers.
 */
package base

import app.auth.base.BaseAuthFragment

open class BaseFragment : BaseAuthFragment()
