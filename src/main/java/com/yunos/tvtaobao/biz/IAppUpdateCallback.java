package com.yunos.tvtaobao.biz;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder contract of the callback that IAppUpdate.startUpdate hands to the update service. Nothing
 * in the app calls through it yet, so it carries no transactions of its own.
 */
public interface IAppUpdateCallback extends IInterface {

    abstract class Stub extends Binder implements IAppUpdateCallback {

        private static final String DESCRIPTOR = "com.yunos.tvtaobao.biz.IAppUpdateCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** A null binder gives null; in the same process the local object is returned. */
        public static IAppUpdateCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof IAppUpdateCallback) {
                return (IAppUpdateCallback) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAppUpdateCallback {

            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }
        }
    }
}
