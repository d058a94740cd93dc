// Stand-in for the Firebase SDK (not served here): in-memory, for this project's runs and tests.
// Not the real library.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

/** Placeholders the database fills in when a write is applied. */
public class ServerValue {
    /** Written as the write's time in milliseconds (a Long). */
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");
}
