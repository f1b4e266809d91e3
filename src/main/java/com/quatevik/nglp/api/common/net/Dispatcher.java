/*
 * Callback contract: prepare fills in the request, then onResponse or onFailure reports the
 * outcome.
 */
package com.quatevik.nglp.api.common.net;

public interface Dispatcher {
    void prepare(RequestBuilder p);

    void onResponse(HttpResponse2 r);

    void onFailure(Failure fail);
}
