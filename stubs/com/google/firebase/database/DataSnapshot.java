// Stand-in for Firebase Realtime Database's DataSnapshot (not served on Maven Central): the data at one
// location of the in-memory tree when an event was raised. The tree never changes stored nodes, so a
// snapshot keeps its data.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public boolean exists() {
        return node != null;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(FirebaseDatabase.lastKey(path), FirebaseDatabase.get(node, path));
    }

    public boolean hasChild(String path) {
        return child(path).exists();
    }

    public long getChildrenCount() {
        return node instanceof Map ? ((Map<?, ?>) node).size() : 0;
    }

    /** The children in key order. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    /** A String, Long, Double, Boolean, a Map of these, or null. */
    public Object getValue() {
        return copy(node);
    }

    /** Converts stored numbers to Integer, Long or Double; other types must match what is stored. */
    public <T> T getValue(Class<T> valueType) {
        Object value = getValue();
        if (value instanceof Number) {
            if (valueType == Integer.class) value = ((Number) value).intValue();
            else if (valueType == Long.class) value = ((Number) value).longValue();
            else if (valueType == Double.class) value = ((Number) value).doubleValue();
        }
        if (value != null && !valueType.isInstance(value)) {
            throw new DatabaseException("Failed to convert a value of type " + value.getClass().getName() + " to " + valueType.getName());
        }
        return valueType.cast(value);
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) map.put((String) entry.getKey(), copy(entry.getValue()));
        return map;
    }
}
