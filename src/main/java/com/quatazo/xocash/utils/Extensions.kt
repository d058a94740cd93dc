/*
 * Stateless helpers used across screens: rank text from a position or from ranking points, hiding
 * the keyboard, coloured Snackbars and Toasts, and an email check. Each call works only on its
 * receiver and the resources it names.
 */
package com.quatazo.xocash.utils

import android.app.Activity
import android.content.Context
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import com.quatazo.xocash.R

// ── Rank ──────────────────────────────────────────────────────────────────────

/**
 * A position of 0 or less means not ranked yet and shows as a dash; 5 gives "#5".
 */
fun Int.toRankString(): String = if (this > 0) "#$this" else "—"

/**
 * Tiers by ranking points: 5000 and up is Lò, 1000 and up is Ajan, anything lower is Bwonz.
 */
fun Int.toRankTitle(): String = when {
    // Checked top-down, so 6000 stops here. Exactly 1000 is Ajan, and 999 falls through to Bwonz.
    this >= 5000 -> "Lò"
    this >= 1000 -> "Ajan"
    else -> "Bwonz"
}

/**
 * Same tiers as toRankTitle, as a colour int.
 */
fun Int.toRankColor(context: Context): Int = ContextCompat.getColor(
    context,
    when {
        // These thresholds mirror toRankTitle. Change both together, or a title and its colour
        // will disagree.
        this >= 5000 -> R.color.rank_gold
        this >= 1000 -> R.color.rank_silver
        else -> R.color.rank_bronze
    }
)

// ── UI ────────────────────────────────────────────────────────────────────────

fun Activity.hideKeyboard() {
    // currentFocus is null when no view has focus. A new View then still gives the call a view to
    // take a window token from.
    val view = currentFocus ?: View(this)
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view.windowToken, 0)
}

fun View.snackError(message: String) {
    Snackbar.make(this, message, Snackbar.LENGTH_LONG)
        .setBackgroundTint(ContextCompat.getColor(context, R.color.error))
        .show()
}

/**
 * An extension compiles to a static snackError(View, String), the same JVM signature as this
 * function. This function therefore needs another JVM name.
 */
@JvmName("snackErrorOn")
fun snackError(view: View, message: String) = view.snackError(message)

fun View.snackSuccess(message: String) {
    Snackbar.make(this, message, Snackbar.LENGTH_LONG)
        .setBackgroundTint(ContextCompat.getColor(context, R.color.success))
        .show()
}

/**
 * Same reason as snackErrorOn: the extension snackSuccess already takes the JVM signature (View,
 * String).
 */
@JvmName("snackSuccessOn")
fun snackSuccess(view: View, message: String) = view.snackSuccess(message)

fun Context.toast(message: String) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

// ── Validation ────────────────────────────────────────────────────────────────

fun String.isValidEmail(): Boolean = Patterns.EMAIL_ADDRESS.matcher(this).matches()
