/*
 * Defines a Binder interface for two cross-process calls: startUpdate(clientId, callback) and
 * stopUpdate(clientId). On the caller's side, Proxy writes the interface token and the arguments
 * into a Parcel and sends them with a transaction code. On the service side, Stub.onTransact
 * matches that code, checks the token, reads the arguments back in the same order and calls the
 * implementation. asInterface picks which path a caller gets: the local object in the same
 * process, or a Proxy around a remote binder.
 */
package com.yunos.tvtaobao.biz;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAppUpdate extends IInterface {

    abstract class Stub extends Binder implements IAppUpdate {

        /**
         * Proxy writes this string as the interface token and onTransact checks it with
         * enforceInterface, so both processes must use the identical value.
         */
        private static final String DESCRIPTOR = "com.yunos.tvtaobao.biz.IAppUpdate";

        /**
         * Transaction codes are shared by Proxy and onTransact, and a number changed on only one
         * side makes calls dispatch to the wrong method or fall through.
         */
        static final int TRANSACTION_startUpdate = 1;

        static final int TRANSACTION_stopUpdate = 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If queryLocalInterface finds this interface in the same
         * process, that object is returned directly and calls skip parceling; otherwise the binder
         * is wrapped in a Proxy.
         */
        public static IAppUpdate asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && (iin instanceof IAppUpdate))
                return (IAppUpdate) iin;
            return new Proxy(obj);
        }

        /**
         * Arguments are read in exactly the order Proxy writes them. Unknown codes go to Binder's
         * default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_startUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    IAppUpdateCallback _arg1;
                    // The callback travels as a strong binder and is turned back into an
                    // IAppUpdateCallback, so a null binder sent by the caller arrives here as a
                    // null callback.
                    _arg1 = IAppUpdateCallback.Stub.asInterface(data.readStrongBinder());
                    this.startUpdate(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_stopUpdate: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0;
                    _arg0 = data.readString();
                    this.stopUpdate(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IAppUpdate {

            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void startUpdate(String clientId, IAppUpdateCallback callback) throws RemoteException {
                // Both parcels come from the Parcel pool and are recycled in finally, including
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    // A null callback is sent as a null binder rather than failing.
                    _data.writeStrongBinder((callback != null ? callback.asBinder() : null));
                    // Flags 0 make this a synchronous transaction, so the caller blocks until the
                    // service has replied.
                    mRemote.transact(Stub.TRANSACTION_startUpdate, _data, _reply, 0);
                    // Rethrows here any exception the service wrote into the reply.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void stopUpdate(String clientId) throws RemoteException {
                // Same marshalling as startUpdate, but with only the client id as argument.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(clientId);
                    mRemote.transact(Stub.TRANSACTION_stopUpdate, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

    void startUpdate(String clientId, IAppUpdateCallback callback) throws RemoteException;

    void stopUpdate(String clientId) throws RemoteException;
}
