/*
 * Click handler that opens a CMS page through the main activity. The mode passed in at
 * construction picks a branch in onClick, but both branches make the same openCmsPage call, so the
 * mode does not change the result.
 */
package app.main

import android.view.View
import com.ixravel.main.MainActivity
import com.ixravel.solosdk.api.models.objects.cms.CmsPage

class CmsPageClickListener:View.OnClickListener {
    val activity: MainActivity
    val page: CmsPage
    val mode: Int
    constructor(activity:MainActivity,page: CmsPage, mode:Int){
        this.activity = activity
        this.page = page
        this.mode = mode
    }

    override fun onClick(view: View?) {

        when(this.mode){
            0 ->{
                activity.openCmsPage(page)

            }
            else -> {
                activity.openCmsPage(page)

            }
        }

    }
}
