/*
 * When the running app's package name equals OLD_PACKAGE, shows a non-cancelable dialog asking the
 * user to get the Play Store version and sign in with the same account.
 */
package com.quatazo.xocash.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog

object MigrationDialogHelper {
    private const val OLD_PACKAGE = "com.quatazo.xocash"
    private const val NEW_PACKAGE = "com.quatazo.xocash"
    private const val PLAY_URL = "https://play.google.com/store/apps/details?id=$NEW_PACKAGE"

    /**
     * Does nothing for any other package; "Pita" only closes the dialog, and the positive button
     * opens PLAY_URL without finishing the activity.
     */
    fun showOldAppRedirectIfNeeded(activity: Activity) {
        if (activity.packageName != OLD_PACKAGE) return
        AlertDialog.Builder(activity)
            .setTitle("Nouvo XOCASH disponib")
            .setMessage("Tanpri dezinstale ansyen aplikasyon an. Nouvo vèsyon XOCASH la disponib sou Play Store. Konekte ak menm kont ou pou w jwenn done ou yo.")
            .setCancelable(false)
            .setPositiveButton("Louvri Play Store") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PLAY_URL)))
            }
            .setNegativeButton("Pita", null)
            .show()
    }
}
