/*
 * Acts as a whitelist for sort strings. It returns the input when it exactly matches one of the
 * nine accepted "field|direction" values, and null otherwise.
 */
package com.ellaza.android.query.bean.request;

import android.text.TextUtils;

public class SortOrderUtil {

    /**
     * 校验排序参数，不支持的排序方式返回null
     */
    public static String validateSort(String sort) {
        String query_sort = null;
        // TextUtils.isEmpty also covers null, which would make the String switch throw
        // NullPointerException.
        if (!TextUtils.isEmpty(sort)){

            // The match is exact and case-sensitive, so "price|asc" or "price|ASC " falls through
            // and yields null.
            switch (sort) {
                case "dis|ASC":
                    query_sort = "dis|ASC";
                    break;
                case "default|ASC":
                    query_sort = "default|ASC";
                    break;
                case "price|ASC":
                    query_sort = "price|ASC";
                    break;
                case "price|DESC":
                    query_sort = "price|DESC";
                    break;
                case "rank|ASC":
                    query_sort = "rank|ASC";
                    break;
                case "rank|DESC":
                    query_sort = "rank|DESC";
                    break;
                case "service|DESC":
                    query_sort = "service|DESC";
                    break;
                case "envi|DESC":
                    query_sort = "envi|DESC";
                    break;
                case "taste|DESC":
                    query_sort = "taste|DESC";
                    break;
            }
        }
        // Null covers empty input and any unsupported value.
        return query_sort;
    }
}
