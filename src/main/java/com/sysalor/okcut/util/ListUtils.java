/*
 * Null-safe emptiness check plus a paging function that returns subList views of the given list.
 */
package com.sysalor.okcut.util;

import java.util.ArrayList;
import java.util.List;

public class ListUtils {
    public static <V> boolean isEmpty(List<V> list) {
        return list == null || list.size() == 0;
    }

    /**
     * Returns page {@code index} (1-based) of {@code pageSize} items, or an empty list when the page is out of range.
     */
    public static <T> List<T> paginate(List<T> list, int index, int pageSize) {
        int listSize = list.size();
        int pageTotal;
        // Example: 10 items with page size 3 give mo 1 and pageTotal 4. Page 4 is subList(9, 10),
        // page 2 is subList(3, 6), and page 5 is empty.
        int mo = listSize % pageSize;
        if (mo > 0) pageTotal = listSize / pageSize + 1;
        else pageTotal = listSize / pageSize;

        // With an exact fit, such as 9 items in pages of 3, page 3 is subList(6, 9) and page 4 is
        // empty.
        if (mo == 0) {
            if (pageSize * index <= listSize) {
                return list.subList((index - 1) * pageSize, pageSize * index);
            } else {
                return new ArrayList<>();
            }
        }

        if (index == pageTotal) {
            return list.subList((index - 1) * pageSize, listSize);
        } else {
            if (pageSize * index <= listSize) {
                return list.subList((index - 1) * pageSize, pageSize * index);
            } else {
                return new ArrayList<>();
            }
        }
    }
}
