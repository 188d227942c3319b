package com.renvenix.goloz.tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Map from a key to a list of values. A key whose list becomes empty is removed.
 */
public class MultiHashMap<K, V> {

    private final HashMap<K, ArrayList<V>> map = new HashMap<K, ArrayList<V>>();

    /** The values for key, or null if there are none. */
    public ArrayList<V> get(K key) {
        // The live list is returned, so changes to it change the map.
        return map.get(key);
    }

    /** Adds value to the list for key. */
    public void put(K key, V value) {
        ArrayList<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<V>();
            map.put(key, list);
        }
        list.add(value);
    }

    /** Removes every value for key. */
    public void remove(K key) {
        map.remove(key);
    }

    /** Removes value from the list for key. */
    public void remove(K key, V value) {
        ArrayList<V> list = map.get(key);
        if (list != null) {
            // Loops because the same value may sit in the list more than once; every copy is
            // removed.
            while (list.remove(value)) {
            }
            if (list.isEmpty()) {
                // Keeps the rule that no key maps to an empty list, so size() counts only keys
                // with values.
                map.remove(key);
            }
        }
    }

    /** Removes value under every key. */
    public void removeValue(V value) {
        Iterator<Map.Entry<K, ArrayList<V>>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            ArrayList<V> list = it.next().getValue();
            while (list.remove(value)) {
            }
            if (list.isEmpty()) {
                // Removal through the iterator, since removing through the map while walking it
                // throws.
                it.remove();
            }
        }
    }

    /** Number of keys. */
    public int size() {
        return map.size();
    }

    public void clear() {
        map.clear();
    }
}
