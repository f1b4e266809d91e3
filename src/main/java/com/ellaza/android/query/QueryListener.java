/*
 * Callback through which a query hands its BaseQueryResponse back to the caller.
 */
package com.ellaza.android.query;

import com.ellaza.android.query.bean.response.BaseQueryResponse;

public interface QueryListener {
    void onResult(BaseQueryResponse response);
}
