package com.quatazo.xocash.activities

private object OnlinePollingNoOp : (String) -> Unit {
    /**
     * Ignores the token when polling needs no completion action.
     */
    override fun invoke(token: String) { /* No op */ }
}
