/*
 * Treats a null collection as empty; otherwise empty means size zero.
 */
package cn.zenrevik.base.utils;

import java.util.Collection;

public final class CollectionUtils
{

    public static boolean isEmpty(Collection collection)
    {
        return collection == null || collection.size() <= 0;
    }
}
