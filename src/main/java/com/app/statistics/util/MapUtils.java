/*
 * Strips entries from a raw Map in place. Entries with a blank key are removed first, then entries
 * with a blank value, each pass removing through the key-set iterator. Both passes share one
 * private check that treats null, whitespace-only strings and empty collections, maps or arrays as
 * blank, and keeps every other object. The map passed in must support removal through its key-set
 * iterator.
 */
package com.app.statistics.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class MapUtils {
    /**
     * 清除Map对象中的键值对，其中空格键、空Value值、空的集合列表值
     */
    public static void removeNullEntry(Map sourceMap) {
        // The two passes remove the union of blank-key and blank-value entries, so swapping their
        // order gives the same final map.
        removeNullKey(sourceMap);
        removeNullValue(sourceMap);
    }

    /**
     * 清除Map对象中值为空的键值对
     * 若Value值类型：
     * 为String，不能为空、null或连续空格
     * 为Object[]对象，不能为空、null或长度为0的列表
     * 为Collection集合<T>对象，不能为空、null或空集合类（如：ArrayList,LinkedList,Vector等）
     * 为Map<K,V>对象，不能为空、null或空映射类（如：LinkedHashMap,HashMap,Properties等）
     * 值为null
     *
     * @param sourceMap 源Map对象
     */
    public static void removeNullValue(Map sourceMap) {
        Iterator iterator = sourceMap.keySet().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            // The value is looked up by key because only a key iterator is walked, and removal
            // goes through that iterator rather than the map.
            Object value = sourceMap.get(key);
            remove(value, iterator);
        }
    }


    /**
     * 清除Map对象中键为空的键值对
     * 若Kay值类型：
     * 为String，不能为空、null或连续空格
     * 为Object[]对象，不能为空、null或长度为0的列表
     * 为Collection集合<T>对象，不能为空、null或空集合类（如：ArrayList,LinkedList,Vector等）
     * 为Map<K,V>对象，不能为空、null或空映射类（如：LinkedHashMap,HashMap,Properties等）
     * 值为null
     *
     * @param sourceMap 源Map对象
     */
    public static void removeNullKey(Map sourceMap) {
        Iterator iterator = sourceMap.keySet().iterator();
        while (iterator.hasNext()) {
            Object key = iterator.next();
            remove(key, iterator);
        }
    }

    /**
     * Removes the iterator's current entry when the object is blank. For example, "  " trims to
     * empty and is removed, and an empty ArrayList is removed, while a number such as 0 is kept
     * because only null reaches removal in the last branch.
     */
    private static void remove(Object objectValue, Iterator iterator) {
        if (objectValue instanceof String) {
            String value = (String) objectValue;
            if (value == null || value.trim().isEmpty()) {
                iterator.remove();
            }
        } else if (objectValue instanceof Collection) {
            Collection value = (Collection) objectValue;
            if (value == null || value.isEmpty()) {
                iterator.remove();
            }
        } else if (objectValue instanceof Map) {
            Map value = (Map) objectValue;
            if (value == null || value.isEmpty()) {
                iterator.remove();
            }
        } else if (objectValue instanceof Object[]) {
            Object[] value = (Object[]) objectValue;
            if (value == null || value.length <= 0) {
                iterator.remove();
            }
        } else {
            if (objectValue == null) {
                iterator.remove();
            }
        }
    }
}
