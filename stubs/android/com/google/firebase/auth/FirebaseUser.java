// Stand-in for the Firebase SDK (not served here): in-memory, for this project's runs and tests.
// Not the real library.
package com.google.firebase.auth;

/** A signed-in user. */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
