/*
 * Saves the chosen language code in shared preferences and builds contexts whose resources use
 * that locale; setLanguage saves and then applies it, and applyStoredLanguage reapplies the saved
 * choice.
 */
package com.quatazo.xocash.utils

import android.content.Context
import android.content.res.Configuration
import java.util.Locale

object LanguageManager {
    private const val PREF_NAME = "xocash_language"
    private const val KEY_LANGUAGE = "selected_language"
    const val LANG_HAITIAN = "ht"
    const val LANG_FRENCH = "fr"
    const val LANG_ENGLISH = "en"

    fun setLanguage(context: Context, languageCode: String) {
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .edit()
            .putString(KEY_LANGUAGE, languageCode)
            .apply()
        applyLanguage(context, languageCode)
    }

    /**
     * Returns English when nothing has been saved.
     */
    fun getLanguage(context: Context): String {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            .getString(KEY_LANGUAGE, LANG_ENGLISH)
            ?: LANG_ENGLISH
    }

    /**
     * Changes the process-wide default locale and returns a new context built on a copy of the
     * configuration; the passed context is left unchanged, so only the returned one uses the new
     * locale.
     */
    fun applyLanguage(context: Context, languageCode: String): Context {
        val locale = Locale(languageCode)
        Locale.setDefault(locale)
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }

    fun applyStoredLanguage(context: Context): Context {
        return applyLanguage(context, getLanguage(context))
    }
}
