// Stand-in for the Firebase SDK (not served here): the in-memory tree behind one FirebaseDatabase
// URL, for this project's runs and tests. Not the real library.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.TreeMap;

/**
 * One database: leaves are String, Long, Double or Boolean, inner nodes are TreeMaps in key order,
 * an empty node is null. Every access holds the tree's lock; listeners are called on the main
 * thread.
 */
final class MemoryTree {
    private static final String PUSH_CHARS =
            "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final Random RANDOM = new Random();
    private static long lastPushTime;
    private static long pushSeq;

    /** Keys that read as 32-bit integers come first in numeric order, then the rest as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer ia = intKey(a);
        Integer ib = intKey(b);
        if (ia != null && ib != null) return ia.compareTo(ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    };

    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private final Map<List<String>, Object> onDisconnectWrites = new LinkedHashMap<>();
    private static final Object REMOVE = new Object();

    // ── paths and values ────────────────────────────────────────────────────

    static List<String> childPath(List<String> base, String path) {
        List<String> out = new ArrayList<>(base);
        for (String part : path.split("/")) {
            if (!part.isEmpty()) out.add(part);
        }
        return Collections.unmodifiableList(out);
    }

    private static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long value = Long.parseLong(key);
        return value >= Integer.MIN_VALUE && value <= Integer.MAX_VALUE ? (int) value : null;
    }

    /** Turns a written value into the stored form; ServerValue.TIMESTAMP becomes now. */
    @SuppressWarnings("unchecked")
    static Object normalize(Object value, long now) {
        if (value == null || value instanceof String || value instanceof Boolean
                || value instanceof Long || value instanceof Double) {
            return value;
        }
        if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) return ((Float) value).doubleValue();
        if (value instanceof Map) {
            Map<Object, Object> map = (Map<Object, Object>) value;
            // In this stub, now is the local clock at the time of the write, whereas Firebase
            // fills in its server's time.
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) return now;
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<Object, Object> e : map.entrySet()) {
                Object child = normalize(e.getValue(), now);
                // Keys go in unchecked in this stub, whereas Firebase rejects keys containing . #
                // $ [ ] or /.
                if (child != null) node.put(String.valueOf(e.getKey()), child);
            }
            return node.isEmpty() ? null : node;
        }
        if (value instanceof List) {
            TreeMap<String, Object> node = new TreeMap<>(KEY_ORDER);
            List<Object> list = (List<Object>) value;
            for (int i = 0; i < list.size(); i++) {
                Object child = normalize(list.get(i), now);
                if (child != null) node.put(String.valueOf(i), child);
            }
            return node.isEmpty() ? null : node;
        }
        // Any other object, a data class included, throws in this stub, whereas Firebase writes a
        // custom class's public fields and getters as children.
        throw new DatabaseException("Cannot store a value of type " + value.getClass().getName());
    }

    /** Deep copy; a query's view (a LinkedHashMap) keeps its order. */
    @SuppressWarnings("unchecked")
    static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> node = value instanceof TreeMap
                ? new TreeMap<>(KEY_ORDER) : new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
            node.put(e.getKey(), copy(e.getValue()));
        }
        return node;
    }

    @SuppressWarnings("unchecked")
    static Object getAt(Object node, List<String> path) {
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<String, Object>) node).get(key);
        }
        return node;
    }

    /** Puts value (stored form) at path under node and returns the new node. */
    @SuppressWarnings("unchecked")
    static Object setAt(Object node, List<String> path, Object value) {
        if (path.isEmpty()) return value;
        TreeMap<String, Object> map = node instanceof Map
                ? (TreeMap<String, Object>) node : new TreeMap<>(KEY_ORDER);
        String key = path.get(0);
        Object child = setAt(map.get(key), path.subList(1, path.size()), value);
        if (child == null) map.remove(key); else map.put(key, child);
        return map.isEmpty() ? null : map;
    }

    /** Reads a stored value as the class the caller asks for, converting numbers. */
    @SuppressWarnings("unchecked")
    static <T> T convert(Object value, Class<T> type) {
        if (value == null) return null;
        Object out = null;
        if (type == Object.class) {
            out = value;
        } else if (type == String.class) {
            if (value instanceof String) out = value;
        } else if (type == Integer.class || type == int.class) {
            if (value instanceof Number) out = ((Number) value).intValue();
        } else if (type == Long.class || type == long.class) {
            if (value instanceof Number) out = ((Number) value).longValue();
        } else if (type == Double.class || type == double.class) {
            if (value instanceof Number) out = ((Number) value).doubleValue();
        } else if (type == Boolean.class || type == boolean.class) {
            if (value instanceof Boolean) out = value;
        } else if (type.isInstance(value)) {
            out = value;
        }
        if (out == null) {
            throw new DatabaseException("Failed to convert a value of type "
                    + value.getClass().getName() + " to " + type.getName());
        }
        return (T) out;
    }

    static String pushKey() {
        synchronized (MemoryTree.class) {
            long now = Math.max(System.currentTimeMillis(), lastPushTime);
            if (now == lastPushTime) {
                pushSeq++;
            } else {
                pushSeq = RANDOM.nextLong() & 0xFFFFFFFFFFL;
                lastPushTime = now;
            }
            char[] key = new char[20];
            long time = now;
            for (int i = 7; i >= 0; i--) {
                key[i] = PUSH_CHARS.charAt((int) (time % 64));
                time /= 64;
            }
            long seq = pushSeq;
            for (int i = 19; i >= 8; i--) {
                key[i] = PUSH_CHARS.charAt((int) (seq % 64));
                seq /= 64;
            }
            return new String(key);
        }
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // ── reads and writes ────────────────────────────────────────────────────

    synchronized DataSnapshot snapshot(Query query) {
        return new DataSnapshot(query.getRef(), query.view(copy(getAt(root, query.path))));
    }

    /** Applies each path's value (raw, as written) in order, as one write at one time. */
    synchronized void write(Map<List<String>, Object> updates) {
        long now = System.currentTimeMillis();
        List<Object> values = new ArrayList<>();
        for (Object value : updates.values()) values.add(normalize(value, now));
        Iterator<Object> it = values.iterator();
        for (List<String> path : updates.keySet()) root = setAt(root, path, it.next());
        changed(updates.keySet());
    }

    void transact(DatabaseReference ref, Transaction.Handler handler) {
        DatabaseError error = null;
        boolean committed = false;
        DataSnapshot snap = null;
        synchronized (this) {
            MutableData data = new MutableData(new Object[] {copy(getAt(root, ref.path))},
                    Collections.emptyList(), ref.getKey());
            try {
                Transaction.Result result = handler.doTransaction(data);
                if (result != null && result.isSuccess()) {
                    root = setAt(root, ref.path, copy(result.data.holder[0]));
                    committed = true;
                    changed(Collections.singletonList(ref.path));
                }
                snap = new DataSnapshot(ref, copy(getAt(root, ref.path)));
            } catch (RuntimeException e) {
                error = DatabaseError.fromException(e);
            }
        }
        DatabaseError finalError = error;
        boolean finalCommitted = committed;
        DataSnapshot finalSnap = snap;
        post(() -> handler.onComplete(finalError, finalCommitted, finalSnap));
    }

    synchronized void onDisconnect(List<String> path, Object value, boolean remove) {
        // Only kept in this stub: nothing here ever applies these writes, whereas Firebase's
        // server runs them when the client disconnects.
        onDisconnectWrites.put(path, remove ? REMOVE : value);
    }

    synchronized void cancelOnDisconnect(List<String> path) {
        onDisconnectWrites.keySet().removeIf(p -> p.size() >= path.size()
                && p.subList(0, path.size()).equals(path));
    }

    // ── listeners ───────────────────────────────────────────────────────────

    synchronized void addValueListener(Query query, ValueEventListener listener, boolean once) {
        ValueRegistration reg = new ValueRegistration(query, listener);
        if (!once) registrations.add(reg);
        reg.refresh(true);
    }

    synchronized void addChildListener(Query query, ChildEventListener listener) {
        ChildRegistration reg = new ChildRegistration(query, listener);
        registrations.add(reg);
        reg.refresh(true);
    }

    synchronized void removeListener(List<String> path, Object listener) {
        Iterator<Registration> it = registrations.iterator();
        while (it.hasNext()) {
            Registration reg = it.next();
            if (reg.listener == listener && reg.query.path.equals(path)) {
                reg.active = false;
                it.remove();
            }
        }
    }

    private void changed(Iterable<List<String>> paths) {
        for (Registration reg : new ArrayList<>(registrations)) {
            for (List<String> path : paths) {
                if (related(reg.query.path, path)) {
                    reg.refresh(false);
                    break;
                }
            }
        }
    }

    private static boolean related(List<String> a, List<String> b) {
        int n = Math.min(a.size(), b.size());
        return a.subList(0, n).equals(b.subList(0, n));
    }

    private abstract class Registration {
        final Query query;
        final Object listener;
        volatile boolean active = true;

        Registration(Query query, Object listener) {
            this.query = query;
            this.listener = listener;
        }

        abstract void refresh(boolean initial);
    }

    private final class ValueRegistration extends Registration {
        private Object last;

        ValueRegistration(Query query, ValueEventListener listener) {
            super(query, listener);
        }

        @Override
        void refresh(boolean initial) {
            Object now = query.view(copy(getAt(root, query.path)));
            if (!initial && Objects.equals(now, last)) return;
            last = now;
            DataSnapshot snap = new DataSnapshot(query.getRef(), copy(now));
            post(() -> {
                if (active) ((ValueEventListener) listener).onDataChange(snap);
            });
        }
    }

    private final class ChildRegistration extends Registration {
        private Map<String, Object> last = new LinkedHashMap<>();

        ChildRegistration(Query query, ChildEventListener listener) {
            super(query, listener);
        }

        @Override
        @SuppressWarnings("unchecked")
        void refresh(boolean initial) {
            Object view = query.view(copy(getAt(root, query.path)));
            Map<String, Object> now = view instanceof Map
                    ? new LinkedHashMap<>((Map<String, Object>) view) : new LinkedHashMap<>();
            List<Runnable> events = new ArrayList<>();
            ChildEventListener l = (ChildEventListener) listener;
            DatabaseReference ref = query.getRef();
            for (Map.Entry<String, Object> e : last.entrySet()) {
                if (!now.containsKey(e.getKey())) {
                    DataSnapshot snap = new DataSnapshot(ref.child(e.getKey()), e.getValue());
                    events.add(() -> l.onChildRemoved(snap));
                }
            }
            String previous = null;
            // onChildMoved is never sent in this stub, whereas Firebase sends it when a change
            // shifts a child's place in the query's order.
            for (Map.Entry<String, Object> e : now.entrySet()) {
                DataSnapshot snap = new DataSnapshot(ref.child(e.getKey()), copy(e.getValue()));
                String prev = previous;
                if (!last.containsKey(e.getKey())) {
                    events.add(() -> l.onChildAdded(snap, prev));
                } else if (!Objects.equals(last.get(e.getKey()), e.getValue())) {
                    events.add(() -> l.onChildChanged(snap, prev));
                }
                previous = e.getKey();
            }
            last = now;
            if (events.isEmpty()) return;
            post(() -> {
                for (Runnable event : events) {
                    if (active) event.run();
                }
            });
        }
    }
}
