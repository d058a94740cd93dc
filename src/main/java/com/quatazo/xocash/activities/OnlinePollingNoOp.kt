package com.quatazo.xocash.activities

internal object OnlinePollingNoOp : (String) -> Unit {
    /**
     * Ignores the token when polling needs no completion action.
     */
    override fun invoke(token: String) { /* No op */ }
}
