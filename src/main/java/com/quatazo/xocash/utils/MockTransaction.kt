/*
 * Immutable record of one transaction held in the mock store.
 */
package com.quatazo.xocash.utils

data class MockTransaction(
    val id: Int,
    val userId: Int,
    val type: String,
    val amount: Double,
    val moncashNumber: String,
    val status: String,
    val createdAt: String
)
