/*
 * Binder interface with no methods of its own. Stub answers only the standard interface-descriptor
 * query. asInterface returns the local object when the binder lives in the same process and
 * otherwise wraps the remote binder in Proxy.
 */
package com.yunos.account.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AccountServiceAidl extends IInterface {
	static abstract class Stub extends Binder implements AccountServiceAidl {
		private static final String DESCRIPTOR = "com.yunos.account.service.AccountServiceAidl";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static AccountServiceAidl asInterface(IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			// A local implementation registered under the same descriptor is returned directly, so
			// no Parcel transactions are made.
			if (((iin != null) && (iin instanceof AccountServiceAidl))) {
				return ((AccountServiceAidl) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {

			boolean result;
			switch (code) {
			// Only the descriptor query is handled here; every other code falls through to
			// Binder's default handling.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				result = true;
				break;
			}
			default:
				result = super.onTransact(code, data, reply, flags);
				break;
			}
			return result;
		}

		private static class Proxy implements AccountServiceAidl {
			private IBinder mRemote;

			/**
			 * Proxy only keeps the remote binder, since the interface has no transaction methods
			 * to forward.
			 */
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
		}
	}
}
