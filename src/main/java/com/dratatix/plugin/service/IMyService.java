/*
 * Binder interface with one call, Authentication, which takes and returns a string. Stub is the
 * service side: onTransact unpacks the request string, calls the implementation and writes the
 * answer. Proxy is the client side: it writes the interface token and the string, transacts, and
 * reads back either an exception or the answer. asInterface chooses between the two.
 */
package com.dratatix.plugin.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The box plugin's service (an AIDL interface, written out as the AIDL compiler makes it): asked
 * with a JSON request, it answers the box's authentication data as JSON.
 */
public interface IMyService extends IInterface {

	String Authentication(String requestJson) throws RemoteException;

	abstract class Stub extends Binder implements IMyService {
		private static final String DESCRIPTOR = "com.dratatix.plugin.service.IMyService";
		static final int TRANSACTION_Authentication = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IMyService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			// When the binder lives in this process, queryLocalInterface returns the Stub itself
			// and calls skip parceling; otherwise a Proxy wraps the remote binder.
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IMyService) {
				return (IMyService) local;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			if (code == TRANSACTION_Authentication) {
				// enforceInterface rejects a parcel whose token is not this descriptor, matching
				// the writeInterfaceToken call in Proxy.
				data.enforceInterface(DESCRIPTOR);
				String answer = Authentication(data.readString());
				reply.writeNoException();
				reply.writeString(answer);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IMyService {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public String Authentication(String requestJson) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(requestJson);
					mRemote.transact(TRANSACTION_Authentication, data, reply, 0);
					reply.readException();
					return reply.readString();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
