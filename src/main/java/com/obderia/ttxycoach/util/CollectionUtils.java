/*
 * Static helpers for maps and integer lists: finding keys by their value, and comparing two lists
 * while ignoring order.
 */
package com.obderia.ttxycoach.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CollectionUtils {


    /**
     * 通过map的value获取它的key，以逗号分隔
     */
    public static String getKeysByValue(Map map, String value) {
        // Keys come out in the map's iteration order with a trailing comma; for example, {1=a,
        // 2=b, 3=a} with "a" gives "1,3,". No match gives an empty string, and the keys must be
        // Integers.
        StringBuilder keys = new StringBuilder();
        for (Map.Entry e : (Set<Map.Entry>) map.entrySet()) {
            if (e.getValue().equals(value)) {
                keys.append((Integer) e.getKey() + ",");
            }
        }
        return keys.toString();
    }


    /**
     * 判断两个List中的元素是否完全相同
     */
    public static boolean isSameElements(List<Integer> one, List<Integer> two) {
        if (one == null && two == null) {
            return true;
        }

        if(one == null && two != null || one != null && two == null) {
            return false;
        }

        if (one.size() != two.size()) {
            return false;
        }

        // Sorting copies leaves the callers' lists untouched and compares them as multisets:
        // [1,2,2] equals [2,1,2] but not [1,1,2].
        List<Integer> copy1 = new ArrayList<>(one);
        List<Integer> copy2 = new ArrayList<>(two);

        Collections.sort(copy1);
        Collections.sort(copy2);

        return copy1.equals(copy2);
    }
}
