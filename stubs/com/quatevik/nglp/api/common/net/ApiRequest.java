// Stand-in for the online location-platform client's ApiRequest: an API call whose parameters come from BaseParams; configure builds it, onResponse gets the reply's data.
package com.quatevik.nglp.api.common.net;

import com.quatevik.nglp.api.common.model.ApiError;
import com.quatevik.nglp.api.common.model.BaseParams;

import org.json.JSONObject;

public abstract class ApiRequest extends ApiCallback {
    public ApiRequest(BaseParams params) {
        super(params);
    }

    @Override
    public void prepare(RequestBuilder builder) {
        configure(builder);
    }

    @Override
    protected void onSuccess(JSONObject json) {
        onResponse(json);
    }

    @Override
    public void handleError(ApiError error) {
        super.handleError(error);
    }

    public abstract void configure(RequestBuilder builder);

    public abstract void onResponse(JSONObject result);
}
