package com.quatazo.xocash.utils

/**
 * MockUser - Modèle de données utilisateur
 */
data class MockUser(
    val id: Int,
    val username: String,
    val fullName: String,
    val email: String,
    val phone: String,
    val password: String,
    val balance: Double,
    val rankingPoints: Int,
    val totalWins: Int,
    val totalLosses: Int,
    val totalGames: Int,
    val isAdmin: Boolean = false,
    val createdAt: String
)
