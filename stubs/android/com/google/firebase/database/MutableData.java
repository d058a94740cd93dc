// Stand-in for the Firebase SDK (not served here): in-memory, for this project's runs and tests.
// Not the real library.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The data a transaction works on; children share one copy of the location's value. */
public class MutableData {
    final Object[] holder;
    private final List<String> path;
    private final String rootKey;

    MutableData(Object[] holder, List<String> path, String rootKey) {
        this.holder = holder;
        this.path = path;
        this.rootKey = rootKey;
    }

    public Object getValue() {
        return MemoryTree.copy(MemoryTree.getAt(holder[0], path));
    }

    public <T> T getValue(Class<T> valueType) {
        return MemoryTree.convert(MemoryTree.getAt(holder[0], path), valueType);
    }

    /** Replaces the value here; null removes it. ServerValue.TIMESTAMP becomes the time now. */
    public void setValue(Object value) {
        holder[0] = MemoryTree.setAt(holder[0], path,
                MemoryTree.normalize(value, System.currentTimeMillis()));
    }

    public MutableData child(String path) {
        return new MutableData(holder, MemoryTree.childPath(this.path, path), rootKey);
    }

    public boolean hasChild(String path) {
        return child(path).getValue() != null;
    }

    @SuppressWarnings("unchecked")
    public Iterable<MutableData> getChildren() {
        List<MutableData> children = new ArrayList<>();
        Object value = MemoryTree.getAt(holder[0], path);
        if (value instanceof Map) {
            for (String key : new ArrayList<>(((Map<String, Object>) value).keySet())) {
                children.add(child(key));
            }
        }
        return children;
    }

    public String getKey() {
        return path.isEmpty() ? rootKey : path.get(path.size() - 1);
    }
}
