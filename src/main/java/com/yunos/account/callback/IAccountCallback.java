/*
 * Declares a two-method binder callback and both ends of its transport. Stub.asInterface returns
 * the object itself when the binder is local and otherwise wraps it in Proxy. Proxy writes each
 * call's arguments in the order that onTransact reads them back. Neither method returns data; the
 * reply carries only the exception status.
 */
package com.yunos.account.callback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The answer of the account service to a game's authorisation: the code (or an error) and the
 * authorised state, written out as the aidl tool would make it.
 */
public interface IAccountCallback extends IInterface {

	/** The service side: unpacks each call from the parcel and runs it. */
	public static abstract class Stub extends Binder implements IAccountCallback {
		/**
		 * Proxy writes this as the interface token and onTransact checks it with enforceInterface,
		 * so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.yunos.account.callback.IAccountCallback";
		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION; reordering them makes calls land on the
		 * wrong method on a peer that numbers them differently.
		 */
		static final int TRANSACTION_getAuthorizeCode = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_getAuthorizeStatus = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IAccountCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IAccountCallback) {
				return (IAccountCallback) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION:
				// Answers the framework's query for the descriptor.
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_getAuthorizeCode: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				String _arg1 = data.readString();
				// A leading int says whether a bundle follows: zero means null, matching what
				// Proxy writes.
				Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
				this.getAuthorizeCode(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_getAuthorizeStatus: {
				data.enforceInterface(DESCRIPTOR);
				// The boolean travels as an int, 1 for true and 0 for false.
				boolean _arg0 = 0 != data.readInt();
				this.getAuthorizeStatus(_arg0);
				reply.writeNoException();
				return true;
			}
			default:
				// Unknown codes go to Binder's default handling.
				return super.onTransact(code, data, reply, flags);
			}
		}

		/** The client side: packs each call into a parcel for the remote binder. */
		private static class Proxy implements IAccountCallback {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void getAuthorizeCode(int errCode, String code, Bundle bundle) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(errCode);
					_data.writeString(code);
					if (bundle != null) { _data.writeInt(1); bundle.writeToParcel(_data, 0); } else { _data.writeInt(0); }
					mRemote.transact(Stub.TRANSACTION_getAuthorizeCode, _data, _reply, 0);
					// readException rethrows an exception that the remote side reported; the
					// finally block recycles both parcels even when transact throws.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void getAuthorizeStatus(boolean status) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(status ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_getAuthorizeStatus, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	void getAuthorizeCode(int errCode, String code, Bundle bundle) throws RemoteException;

	void getAuthorizeStatus(boolean status) throws RemoteException;
}
