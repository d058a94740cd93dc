// Stand-in for the Firebase SDK (not served here): in-memory, for this project's runs and tests.
// Not the real library.
package com.google.firebase.database;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** One in-memory database per URL for the life of the process. */
public class FirebaseDatabase {
    private static final Map<String, FirebaseDatabase> INSTANCES = new HashMap<>();

    private final MemoryTree tree = new MemoryTree();
    private boolean used;
    private boolean persistenceEnabled;

    private FirebaseDatabase() {
    }

    public static FirebaseDatabase getInstance(String url) {
        String key = url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
        synchronized (INSTANCES) {
            FirebaseDatabase db = INSTANCES.get(key);
            if (db == null) {
                db = new FirebaseDatabase();
                INSTANCES.put(key, db);
            }
            return db;
        }
    }

    public synchronized DatabaseReference getReference() {
        used = true;
        return new DatabaseReference(tree, Collections.emptyList());
    }

    /** Must come before any other use of this instance, else it throws. */
    public synchronized void setPersistenceEnabled(boolean enabled) {
        if (used) {
            throw new DatabaseException(
                    "setPersistenceEnabled() must be called before any other use of this instance");
        }
        // Only recorded in this stub, and nothing is kept on disk; Firebase caches data locally
        // when persistence is on.
        persistenceEnabled = enabled;
    }
}
