// Stand-in for the Firebase SDK (not served here): in-memory, for this project's runs and tests.
// Not the real library.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A location in one database's tree. */
public class DatabaseReference extends Query {

    DatabaseReference(MemoryTree tree, List<String> path) {
        super(tree, path, null, 0);
    }

    /** The last path segment; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** A location below this one; "a/b" goes two levels down. */
    public DatabaseReference child(String path) {
        return new DatabaseReference(tree, MemoryTree.childPath(this.path, path));
    }

    /** A new child with a unique key that sorts in creation order. */
    public DatabaseReference push() {
        return child(MemoryTree.pushKey());
    }

    /** Replaces the value here; null removes it. */
    public Task<Void> setValue(Object value) {
        Map<List<String>, Object> updates = new LinkedHashMap<>();
        updates.put(path, value);
        tree.write(updates);
        // Already complete in this stub; the task Firebase returns completes only once its server
        // confirms the write.
        return Tasks.forResult(null);
    }

    /** Writes each value at its key's path (keys may hold slashes) below this location. */
    public Task<Void> updateChildren(Map<String, Object> update) {
        Map<List<String>, Object> updates = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : update.entrySet()) {
            updates.put(MemoryTree.childPath(path, e.getKey()), e.getValue());
        }
        tree.write(updates);
        return Tasks.forResult(null);
    }

    public Task<Void> removeValue() {
        return setValue(null);
    }

    /** Runs the handler against the current value; onComplete follows on the main thread. */
    public void runTransaction(Transaction.Handler handler) {
        // The handler runs once in this stub, on the calling thread; Firebase may rerun
        // doTransaction when another write gets in first.
        tree.transact(this, handler);
    }

    public OnDisconnect onDisconnect() {
        return new OnDisconnect(tree, path);
    }
}
