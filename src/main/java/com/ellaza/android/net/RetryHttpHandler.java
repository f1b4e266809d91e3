/*
 * Plain HttpHandler that runs its requests under the task name "HttpTaskAgain".
 */
package com.ellaza.android.net;

import android.content.Context;

public class RetryHttpHandler extends HttpHandler {
    private static final String taskName = "HttpTaskAgain";

    public RetryHttpHandler(Context context) {
        super(taskName, context);
    }


}
