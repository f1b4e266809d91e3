/*
 * Starts a sample keyword search when the activity is created: it builds a NormalQueryRequest with
 * a city, a location point, a page size of 10 and a keyword, attaches an empty result listener,
 * and executes it. After two seconds it asks the same request for its next page.
 */
package com.ellaza.android.query;

import android.app.Activity;
import android.graphics.Point;
import android.os.Bundle;

import com.ellaza.android.query.bean.request.NormalQueryRequest;
import com.ellaza.android.query.bean.response.BaseQueryResponse;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        runQuery();
    }

    private void runQuery() {
        NormalQueryRequest request = new NormalQueryRequest(this);
        request.setCity("北京市");
        request.setLocation(new Point(3990884, 1163856));

        request.setPageSize(10);
        request.setKeywords("大望路");

        request.setQueryListener(new QueryListener() {
            @Override
            public void onResult(BaseQueryResponse response) {
            }
        });

        request.execute();

        try {
            // The sleep runs inside onCreate, so activity creation waits for it before nextPage is
            // requested.
            Thread.sleep(2000L);
            request.nextPage();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void reserved() {
    }
}
