// Stand-in for the Firebase SDK (not served here): in-memory, for this project's runs and tests.
// Not the real library.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A location, optionally ordered by a child's value and limited to its last entries. */
public class Query {
    final MemoryTree tree;
    final List<String> path;
    private final String orderByChild;
    private final int limitToLast;

    Query(MemoryTree tree, List<String> path, String orderByChild, int limitToLast) {
        this.tree = tree;
        this.path = path;
        this.orderByChild = orderByChild;
        this.limitToLast = limitToLast;
    }

    /**
     * A second call just replaces the ordering here, while Firebase throws
     * IllegalArgumentException when the query already has an orderBy.
     */
    public Query orderByChild(String path) {
        return new Query(tree, this.path, path, limitToLast);
    }

    /**
     * Any limit is taken here, and 0 or less means no limit; Firebase throws
     * IllegalArgumentException for a limit that is not positive or already set.
     */
    public Query limitToLast(int limit) {
        return new Query(tree, path, orderByChild, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(tree, path);
    }

    public Task<DataSnapshot> get() {
        return Tasks.forResult(tree.snapshot(this));
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        tree.addValueListener(this, listener, false);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        tree.addValueListener(this, listener, true);
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        tree.addChildListener(this, listener);
        return listener;
    }

    /** Removes the listener from every query at this location. */
    public void removeEventListener(ValueEventListener listener) {
        tree.removeListener(path, listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        tree.removeListener(path, listener);
    }

    /**
     * The node's children in this query's order (by key, or by the child's value: missing, false,
     * true, numbers, strings, nodes; ties by key), the last limitToLast of them.
     */
    @SuppressWarnings("unchecked")
    Object view(Object value) {
        if (!(value instanceof Map) || (orderByChild == null && limitToLast <= 0)) return value;
        List<Map.Entry<String, Object>> entries =
                new ArrayList<>(((Map<String, Object>) value).entrySet());
        if (orderByChild != null) {
            List<String> childPath = MemoryTree.childPath(new ArrayList<>(), orderByChild);
            entries.sort((a, b) -> {
                int c = compareValues(MemoryTree.getAt(a.getValue(), childPath),
                        MemoryTree.getAt(b.getValue(), childPath));
                return c != 0 ? c : MemoryTree.KEY_ORDER.compare(a.getKey(), b.getKey());
            });
        }
        if (limitToLast > 0 && entries.size() > limitToLast) {
            entries = entries.subList(entries.size() - limitToLast, entries.size());
        }
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : entries) out.put(e.getKey(), e.getValue());
        return out.isEmpty() ? null : out;
    }

    private static int compareValues(Object a, Object b) {
        int c = Integer.compare(rank(a), rank(b));
        if (c != 0) return c;
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return 1;
        if (value instanceof Number) return 2;
        if (value instanceof String) return 3;
        return 4;
    }
}
