// Stand-in for the Firebase SDK (not served here): in-memory, for this project's runs and tests.
// Not the real library.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

/** A plain sign-in service: one user per process once signed in. */
public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Null until signInAnonymously. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Makes an anonymous user (or keeps the one signed in) and makes it current. */
    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) {
            currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""));
        }
        // The task is already complete here, with no network involved; Firebase's sign-in task
        // finishes later, after its server answers.
        return Tasks.forResult(new AuthResult(currentUser));
    }
}
