// Stand-in for the Firebase SDK (not served here): in-memory, for this project's runs and tests.
// Not the real library.
package com.google.firebase.database;

/** What runTransaction takes: a handler and the result it returns. */
public class Transaction {

    public interface Handler {
        /** Runs against the location's current value; returns success(data) or abort(). */
        Result doTransaction(MutableData currentData);

        /** Called on the main thread; snapshot is the location's value afterwards. */
        void onComplete(DatabaseError error, boolean committed, DataSnapshot currentData);
    }

    public static class Result {
        private final boolean success;
        final MutableData data;

        private Result(boolean success, MutableData data) {
            this.success = success;
            this.data = data;
        }

        public boolean isSuccess() {
            return success;
        }
    }

    public static Result success(MutableData resultData) {
        return new Result(true, resultData);
    }

    /** Leaves the location unchanged. */
    public static Result abort() {
        return new Result(false, null);
    }
}
