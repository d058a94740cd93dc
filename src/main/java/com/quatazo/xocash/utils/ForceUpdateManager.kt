/*
 * Decides whether the app may run or must be updated first, by comparing this build's version code
 * with an update config. check asks the REST endpoint first and falls back to the Firebase node
 * xocash_config when that call fails or returns no usable data. Each path ends in at most one
 * outcome: onAllowed runs, or a non-cancelable dialog sends the user to the update URL, and
 * onAllowed is never called after that.
 */
package com.quatazo.xocash.utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import com.google.firebase.database.FirebaseDatabase
import com.quatazo.xocash.network.ApiResponse
import com.quatazo.xocash.network.AppUpdateConfig
import com.quatazo.xocash.network.RetrofitClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object ForceUpdateManager {
    private const val PLAY_STORE_URL =
        "https://play.google.com/store/apps/details?id=com.quatazo.xocash"

    fun check(activity: Activity, onAllowed: () -> Unit) {
        RetrofitClient.getApiService().getAppConfigCall()
            .enqueue(object : Callback<ApiResponse<AppUpdateConfig>> {
                override fun onResponse(
                    call: Call<ApiResponse<AppUpdateConfig>>,
                    response: Response<ApiResponse<AppUpdateConfig>>
                ) {
                    val cfg = response.body()?.data
                    // A non-2xx status, a success flag that is not true, or a null data field all
                    // count as no answer and lead to Firebase.
                    if (response.isSuccessful && response.body()?.success == true && cfg != null) {
                        applyConfig(activity, cfg, onAllowed)
                    } else {
                        checkFirebase(activity, onAllowed)
                    }
                }

                override fun onFailure(call: Call<ApiResponse<AppUpdateConfig>>, t: Throwable) {
                    checkFirebase(activity, onAllowed)
                }
            })
    }

    /**
     * Allows only when this build (10) meets minVersionCode and no forced update is pending; for
     * example min 8, latest 12 and forceUpdate true give 10 < 12, so the dialog is shown, while
     * forceUpdate false would allow.
     */
    private fun applyConfig(activity: Activity, cfg: AppUpdateConfig, onAllowed: () -> Unit) {
        val updateUrl = cfg.updateUrl.takeIf { it.isNotBlank() } ?: PLAY_STORE_URL
        val message = cfg.updateMessage.takeIf { it.isNotBlank() }
            ?: "Yon nouvo vèsyon XOCASH disponib. Tanpri mete app la ajou pou kontinye jwe."

        // 10 is the version code of this build
        if (10 >= cfg.minVersionCode && (!cfg.forceUpdate || cfg.latestVersionCode <= 10)) {
            onAllowed()
        } else {
            showRequiredUpdateDialog(activity, message, updateUrl)
        }
    }

    private fun checkFirebase(activity: Activity, onAllowed: () -> Unit) {
        val ref = FirebaseDatabase.getInstance("https://YOUR_PROJECT_ID-default-rtdb.firebaseio.com/")
            .reference
            .child("xocash_config")

        // Missing keys read as 0 or false, so an empty node never blocks, and a failed read also
        // lets the app continue.
        ref.get()
            .addOnSuccessListener { snapshot ->
                val minVersionCode = snapshot.child("min_version_code").getValue(Int::class.java) ?: 0
                val latestVersionCode = snapshot.child("latest_version_code").getValue(Int::class.java) ?: 0
                val force = snapshot.child("force_update").getValue(Boolean::class.java) ?: false
                val updateUrl = snapshot.child("update_url").value?.toString()
                    .takeIf { !it.isNullOrBlank() } ?: PLAY_STORE_URL
                val message = snapshot.child("update_message").value?.toString()
                    .takeIf { !it.isNullOrBlank() }
                    ?: "Yon nouvo vèsyon XOCASH disponib. Tanpri mete app la ajou pou kontinye jwe."

                // 10 is the version code of this build
                val mustUpdate = 10 < minVersionCode ||
                    (force && latestVersionCode > 10)
                // mustUpdate is the negation of the REST rule, so both sources decide the same way
                // for equal values.
                if (mustUpdate) {
                    showRequiredUpdateDialog(activity, message, updateUrl)
                } else {
                    onAllowed()
                }
            }
            .addOnFailureListener {
                onAllowed()
            }
    }

    private fun showRequiredUpdateDialog(activity: Activity, message: String, updateUrl: String) {
        // The dialog is requested from an asynchronous callback, when the activity may already be
        // closing; it is then skipped and onAllowed is not called.
        if (activity.isFinishing || activity.isDestroyed) return

        AlertDialog.Builder(activity)
            .setTitle("Mizajou obligatwa")
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("Mete ajou") { _, _ ->
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)))
                // The dialog has no other button, so finishing here leaves the user no way back
                // into the current version.
                activity.finish()
            }
            .show()
    }
}
