/*
 * Callback that receives a provider response with its originating request, command code and
 * result.
 */
package com.ellaza.android.mapbarmap.datastore.realshop;

public interface OnRealShopProviderListener {
    void onProviderResponse(RealShopProvider.RealShopRequest request, int command, RealShopProviderResult result);
}
