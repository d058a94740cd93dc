package com.quatazo.xocash.utils

/**
 * Affiche les deux premières lettres du nom puis 5 étoiles.
 */
object NameMasker {
    fun mask(name: String?): String {
        val cleanName = name?.trim().orEmpty()
        if (cleanName.isEmpty()) return "Jw*****"
        // A one-letter name is padded, e.g. "A" gives "A******".
        return cleanName.take(2).padEnd(2, '*') + "*****"
    }
}
