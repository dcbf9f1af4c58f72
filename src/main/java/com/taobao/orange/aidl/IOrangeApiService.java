package com.taobao.orange.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

import java.util.Map;

/**
 * The config service's interface, as an AIDL compiler would shape it. The service runs in the
 * app's own process, so {@link Stub#asInterface} hands back the service object itself.
 */
public interface IOrangeApiService extends IInterface {

    void init();

    void addFail(String groupName);

    String getConfig(String groupName, String key, String defaultValue);

    Map<String, String> getConfigs(String groupName);

    void registerListener(String[] groupNames, OrangeConfigListenerStub listener);

    void registerListenerV1(String[] groupNames, OrangeConfigListenerStubV1 listener);

    void unregisterListener(String[] groupNames);

    void enterForeground();

    void enterBackground();

    abstract class Stub extends Binder implements IOrangeApiService {
        private static final String DESCRIPTOR = "com.taobao.orange.aidl.IOrangeApiService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local service behind the binder, or null when there is none in this process. */
        public static IOrangeApiService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IOrangeApiService ? (IOrangeApiService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
