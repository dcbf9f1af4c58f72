/*
 * Stand-in for Google Play services (com.google.android.gms.common.api.GoogleApiClient): a client
 * of the named APIs. Play services are not served here: connecting only marks it connected.
 */
package com.google.android.gms.common.api;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient {
    private final List<String> mApis;
    private volatile boolean mConnected;

    GoogleApiClient(List<String> apis) {
        mApis = apis;
    }

    public void connect() {
        mConnected = true;
    }

    public void disconnect() {
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public static final class Builder {
        private final List<String> mApis = new ArrayList<String>();

        public Builder(Context context) {
        }

        public Builder addApi(String api) {
            mApis.add(api);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(new ArrayList<String>(mApis));
        }
    }
}
