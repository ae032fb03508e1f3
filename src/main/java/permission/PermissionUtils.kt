/*
 * Checks whether the calling process or this app holds a given Android permission.
 */
package permission

import android.content.Context
import android.content.pm.PackageManager

object PermissionUtils {
    fun hasPermission(context: Context, permission: String) =
        context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}
