// Stand-in for the operator market's AIDL interface (com.ihome.android.market2.AppOperateAidl),
// which no registry serves: the interface and its Stub, as an AIDL compiler makes them. The Stub
// asks the bound service over the binder; with no such service on the box nothing binds.
package com.ihome.android.market2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AppOperateAidl extends IInterface {

	boolean appUpdateCheck() throws RemoteException;

	String appOperate(String requestJson) throws RemoteException;

	abstract class Stub extends Binder implements AppOperateAidl {
		private static final String DESCRIPTOR = "com.ihome.android.market2.AppOperateAidl";
		static final int TRANSACTION_appUpdateCheck = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_appOperate = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static AppOperateAidl asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			if (local instanceof AppOperateAidl) {
				return (AppOperateAidl) local;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case TRANSACTION_appUpdateCheck:
				data.enforceInterface(DESCRIPTOR);
				boolean result = appUpdateCheck();
				reply.writeNoException();
				reply.writeInt(result ? 1 : 0);
				return true;
			case TRANSACTION_appOperate:
				data.enforceInterface(DESCRIPTOR);
				String answer = appOperate(data.readString());
				reply.writeNoException();
				reply.writeString(answer);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements AppOperateAidl {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public boolean appUpdateCheck() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_appUpdateCheck, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public String appOperate(String requestJson) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(requestJson);
					mRemote.transact(TRANSACTION_appOperate, data, reply, 0);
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
