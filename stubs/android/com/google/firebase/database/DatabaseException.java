// Stand-in for the Firebase SDK (not served here): in-memory, for this project's runs and tests.
// Not the real library.
package com.google.firebase.database;

/** Thrown for a value that can't be written or read as asked, or a late setting. */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
