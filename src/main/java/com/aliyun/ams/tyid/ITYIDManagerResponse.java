/*
 * Defines a Binder callback through which a remote side hands back either a result Bundle or an
 * error code and message. Stub runs on the receiving side and is implemented by the code that
 * wants the answer. Its onTransact reads each incoming Parcel and calls onResult or onError. Proxy
 * is what the calling side gets from asInterface for a binder in another process. It writes the
 * same Parcel layout and sends it as a one-way transaction, so writer and reader must keep the
 * same field order.
 */
package com.aliyun.ams.tyid;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITYIDManagerResponse extends IInterface {
    public abstract class Stub extends Binder implements ITYIDManagerResponse {

        /**
         * Proxy writes this token first and onTransact checks it with enforceInterface, so both
         * sides must use the same string.
         */
        private static final String DESCRIPTOR = "com.aliyun.ams.tyid.ITYIDManagerResponse";
        /**
         * Proxy and onTransact use the literals 1 and 2 rather than these constants, so any change
         * here must be made in all three places.
         */
        static final int TRANSACTION_onError = 2;
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder from this process returns the Stub itself, so calls
         * skip Parcel marshalling. Any other binder is wrapped in a Proxy.
         */
        public static ITYIDManagerResponse asInterface(IBinder ibinder) {
            if (ibinder == null)
                return null;
            IInterface iinterface = ibinder.queryLocalInterface(DESCRIPTOR);
            if (iinterface != null && (iinterface instanceof ITYIDManagerResponse))
                return (ITYIDManagerResponse) iinterface;
            else
                return new Proxy(ibinder);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Codes not handled here go to Binder, whose return value tells the caller whether the
         * code was recognised.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean handled = true;
            switch (code) {
                default:
                    handled = super.onTransact(code, data, reply, flags);
                    break;

                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    break;

                // The leading int marks presence: Proxy writes 0 for a null Bundle, which is read
                // back as null, and 1 when a Bundle follows.
                case 1:
                    data.enforceInterface(DESCRIPTOR);
                    onResult(data.readInt() == 0 ? null : Bundle.CREATOR
                            .createFromParcel(data));
                    break;

                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    // The arguments are read as int then string, the same order Proxy.onError
                    // writes them; swapping either side misreads both values.
                    onError(data.readInt(), data.readString());
                    break;
            }
            return handled;
        }

        private static class Proxy implements ITYIDManagerResponse {

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public void onError(int errorcode, String errormessage) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    parcel.writeInt(errorcode);
                    parcel.writeString(errormessage);
                    // Flag 1 is FLAG_ONEWAY, so no reply Parcel is passed and this returns without
                    // waiting for onError to run on the other side.
                    mRemote.transact(2, parcel, null, 1);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws.
                    parcel.recycle();
                }
            }

            public void onResult(Bundle bundle) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);
                    // This writes the presence marker that onTransact case 1 reads before deciding
                    // whether to unparcel a Bundle.
                    if (bundle != null) {
                        parcel.writeInt(1);
                        bundle.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }
                    mRemote.transact(1, parcel, null, 1);
                } finally {
                    parcel.recycle();
                }
            }

            private IBinder mRemote;

            Proxy(IBinder ibinder) {
                mRemote = ibinder;
            }
        }

    }

    public abstract void onError(int errorCode, String errorMessage) throws RemoteException;

    public abstract void onResult(Bundle bundle) throws RemoteException;
}
