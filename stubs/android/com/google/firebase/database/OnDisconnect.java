// Stand-in for the Firebase SDK (not served here): in-memory, for this project's runs and tests.
// Not the real library.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.List;

/** Writes recorded for a disconnect; nothing disconnects inside one process, so none runs. */
public class OnDisconnect {
    private final MemoryTree tree;
    private final List<String> path;

    OnDisconnect(MemoryTree tree, List<String> path) {
        this.tree = tree;
        this.path = path;
    }

    public Task<Void> setValue(Object value) {
        tree.onDisconnect(path, value, false);
        // Already complete here; Firebase completes this Task once the server has recorded the
        // write.
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        tree.onDisconnect(path, null, true);
        return Tasks.forResult(null);
    }

    public Task<Void> cancel() {
        tree.cancelOnDisconnect(path);
        return Tasks.forResult(null);
    }
}
