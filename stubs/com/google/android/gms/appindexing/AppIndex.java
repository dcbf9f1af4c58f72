/*
 * Stand-in for Google Play services App Indexing (com.google.android.gms.appindexing.AppIndex).
 * The indexing service is not here: started actions are kept until they end.
 */
package com.google.android.gms.appindexing;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

public final class AppIndex {
    public static final String API = "AppIndex.API";
    public static final AppIndexApi AppIndexApi = new AppIndexApi();

    private AppIndex() {
    }

    public static final class AppIndexApi {
        private final List<Action> mStarted = new ArrayList<Action>();

        public synchronized void start(GoogleApiClient client, Action action) {
            if (client.isConnected()) {
                mStarted.add(action);
            }
        }

        public synchronized void end(GoogleApiClient client, Action action) {
            for (int i = mStarted.size() - 1; i >= 0; i--) {
                Action a = mStarted.get(i);
                if (a.type.equals(action.type) && a.appUri.equals(action.appUri)) {
                    mStarted.remove(i);
                    break;
                }
            }
        }

        public synchronized List<Action> getStarted() {
            return new ArrayList<Action>(mStarted);
        }
    }
}
