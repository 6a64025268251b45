// Stand-in for Firebase Realtime Database (not served on Maven Central): one in-memory JSON tree per
// process, shared by every screen and by any code acting as another client. Writes change the tree at
// once; listeners get the current data when attached and every later change, always later, on the main
// thread, as from the real service.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static FirebaseDatabase instance;

    /** null, a leaf (String, Long, Double, Boolean) or a non-empty TreeMap in key (string) order; never changed once stored. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();
    private long lastPushTime, pushCount;

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Appends the segments of a "a/b" path to a path, dropping empty ones. */
    static String join(String path, String child) {
        StringBuilder joined = new StringBuilder(path);
        for (String key : child.split("/")) {
            if (!key.isEmpty()) joined.append(joined.length() == 0 ? "" : "/").append(key);
        }
        return joined.toString();
    }

    static String[] keys(String path) {
        String joined = join("", path);
        return joined.isEmpty() ? new String[0] : joined.split("/");
    }

    /** The last key of a path; null for the root. */
    static String lastKey(String path) {
        String[] keys = keys(path);
        return keys.length == 0 ? null : keys[keys.length - 1];
    }

    static Object get(Object node, String path) {
        for (String key : keys(path)) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return node;
    }

    /** Writes each value below path (a null removes), then tells every listener whose data changed. */
    synchronized void update(String path, Map<String, Object> values) {
        Object before = root;
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            root = put(root, keys(join(path, entry.getKey())), 0, normalize(entry.getValue()));
        }
        for (Registration registration : new ArrayList<>(registrations)) {
            registration.deliver(get(before, registration.path), get(root, registration.path), false);
        }
    }

    /** Copies the maps along the path, so that snapshots already handed out keep their data. */
    @SuppressWarnings("unchecked")
    private static Object put(Object node, String[] keys, int i, Object value) {
        if (i == keys.length) return value;
        if (!(node instanceof Map) && value == null) return node;
        TreeMap<String, Object> map = node instanceof Map ? new TreeMap<>((Map<String, Object>) node) : new TreeMap<String, Object>();
        Object child = put(map.get(keys[i]), keys, i + 1, value);
        if (child == null) map.remove(keys[i]);
        else map.put(keys[i], child);
        return map.isEmpty() ? null : map;
    }

    /** Whole numbers are stored as Long, maps as sorted maps without empty or null children. */
    private static Object normalize(Object value) {
        if (value instanceof Map) {
            TreeMap<String, Object> map = new TreeMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) map.put((String) entry.getKey(), child);
            }
            return map.isEmpty() ? null : map;
        }
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        if (value == null || value instanceof String || value instanceof Boolean) return value;
        throw new DatabaseException("Cannot store a value of type " + value.getClass().getName());
    }

    /** Keys that sort in creation order: the time, then a count (both only grow), in ordered characters. */
    synchronized String pushKey() {
        lastPushTime = Math.max(lastPushTime, System.currentTimeMillis());
        return encode(lastPushTime) + encode(pushCount++);
    }

    private static String encode(long number) {
        char[] chars = new char[8];
        for (int i = 7; i >= 0; i--, number >>>= 6) chars[i] = PUSH_CHARS.charAt((int) (number & 63));
        return new String(chars);
    }

    synchronized void addListener(String path, Object listener, boolean once) {
        Registration registration = new Registration(path, listener, once);
        if (!once) registrations.add(registration);
        registration.deliver(null, get(root, path), true);
    }

    synchronized void removeListener(String path, Object listener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.path.equals(path) && registration.listener == listener) it.remove();
        }
    }

    /** A listener at a path. Events are posted; one whose listener was removed meanwhile is dropped. */
    private class Registration {
        static final int ADDED = 0, CHANGED = 1, REMOVED = 2;
        final String path;
        final Object listener;
        final boolean once;

        Registration(String path, Object listener, boolean once) {
            this.path = path;
            this.listener = listener;
            this.once = once;
        }

        void deliver(Object before, Object after, boolean attached) {
            if (!attached && Objects.equals(before, after)) return;
            if (listener instanceof ValueEventListener) {
                post(0, new DataSnapshot(lastKey(path), after), null);
                return;
            }
            Map<?, ?> old = before instanceof Map ? (Map<?, ?>) before : Collections.emptyMap();
            Map<?, ?> now = after instanceof Map ? (Map<?, ?>) after : Collections.emptyMap();
            for (Map.Entry<?, ?> entry : old.entrySet()) {
                if (!now.containsKey(entry.getKey())) post(REMOVED, new DataSnapshot((String) entry.getKey(), entry.getValue()), null);
            }
            String previous = null;
            for (Map.Entry<?, ?> entry : now.entrySet()) {
                Object was = old.get(entry.getKey());
                if (was == null) post(ADDED, new DataSnapshot((String) entry.getKey(), entry.getValue()), previous);
                else if (!was.equals(entry.getValue())) post(CHANGED, new DataSnapshot((String) entry.getKey(), entry.getValue()), previous);
                previous = (String) entry.getKey();
            }
        }

        private void post(final int kind, final DataSnapshot snapshot, final String previous) {
            FirebaseDatabase.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (FirebaseDatabase.this) {
                        if (!once && !registrations.contains(Registration.this)) return;
                    }
                    if (listener instanceof ValueEventListener) {
                        ((ValueEventListener) listener).onDataChange(snapshot);
                    } else if (kind == ADDED) {
                        ((ChildEventListener) listener).onChildAdded(snapshot, previous);
                    } else if (kind == CHANGED) {
                        ((ChildEventListener) listener).onChildChanged(snapshot, previous);
                    } else {
                        ((ChildEventListener) listener).onChildRemoved(snapshot);
                    }
                }
            });
        }
    }
}
