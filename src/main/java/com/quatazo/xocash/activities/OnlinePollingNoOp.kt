package com.quatazo.xocash.activities

internal object OnlinePollingNoOp : (String) -> Unit {
    /**
     * Ignores the error message of a failed poll; the next poll reads the match again.
     */
    override fun invoke(message: String) { /* No op */ }
}
