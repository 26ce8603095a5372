/*
 * Declares the account service's five binder calls and both ends of their transport. A client gets
 * Proxy from Stub.asInterface, or the service itself when it runs in the same process. Proxy packs
 * each call's arguments into a parcel under its transaction code, and the service's onTransact
 * unpacks them in the same order and calls the matching method. Callbacks cross as binders and
 * come back as IAccountCallback through its own Stub, so the service can answer later. Only
 * getLoginState returns a value.
 */
package com.yunos.account.callback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The account service's binder interface for games (AuthorizeService implements the Stub): the login
 * state, authorisation and its callbacks, written out as the aidl tool would make it.
 */
public interface IAccountInformation extends IInterface {

	/** The service side: unpacks each call from the parcel and runs it. */
	public static abstract class Stub extends Binder implements IAccountInformation {
		/**
		 * Checked by enforceInterface against the token that each Proxy call writes first; a
		 * mismatch makes the call fail.
		 */
		private static final String DESCRIPTOR = "com.yunos.account.callback.IAccountInformation";
		/**
		 * The five codes follow the method order upward from FIRST_CALL_TRANSACTION, and both
		 * sides must agree on them.
		 */
		static final int TRANSACTION_getLoginState = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_authorize = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_isAuthorized = IBinder.FIRST_CALL_TRANSACTION + 4;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IAccountInformation asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IAccountInformation) {
				return (IAccountInformation) iin;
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
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_getLoginState: {
				data.enforceInterface(DESCRIPTOR);
				// The reply holds the no-exception header and then the int, the order in which
				// Proxy reads them.
				int _result = this.getLoginState();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_authorize: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				// Bundle presence flag: zero means null, otherwise the bundle follows.
				Bundle _arg1 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
				// A null binder gives a null callback; a remote one is wrapped in a new Proxy.
				IAccountCallback _arg2 = IAccountCallback.Stub.asInterface(data.readStrongBinder());
				this.authorize(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_registerCallback: {
				data.enforceInterface(DESCRIPTOR);
				// Each remote call wraps the binder in a new Proxy, so the object given to
				// unregisterCallback is not the one given to registerCallback; matching them has
				// to go by asBinder().
				IAccountCallback _arg0 = IAccountCallback.Stub.asInterface(data.readStrongBinder());
				this.registerCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_unregisterCallback: {
				data.enforceInterface(DESCRIPTOR);
				IAccountCallback _arg0 = IAccountCallback.Stub.asInterface(data.readStrongBinder());
				this.unregisterCallback(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_isAuthorized: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				IAccountCallback _arg1 = IAccountCallback.Stub.asInterface(data.readStrongBinder());
				this.isAuthorized(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		/** The client side: packs each call into a parcel for the remote binder. */
		private static class Proxy implements IAccountInformation {
			/**
			 * The service's binder; every call goes through its transact.
			 */
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public int getLoginState() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getLoginState, _data, _reply, 0);
					// The exception header comes before the result, so it is read first, and a
					// reported remote exception is rethrown here before readInt runs.
					_reply.readException();
					return _reply.readInt();
				} finally {
					// Both parcels go back to the pool whether the call returns, throws or fails
					// in transit.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void authorize(String appKey, Bundle parameters, IAccountCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appKey);
					// Writes the presence flag that onTransact reads before the bundle.
					if (parameters != null) { _data.writeInt(1); parameters.writeToParcel(_data, 0); } else { _data.writeInt(0); }
					// A null callback is sent as a null binder, which onTransact turns back into
					// null.
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_authorize, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void registerCallback(IAccountCallback cb) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
					// The call blocks until the service's onTransact returns, since flags is 0
					// rather than one-way.
					mRemote.transact(Stub.TRANSACTION_registerCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unregisterCallback(IAccountCallback cb) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(cb != null ? cb.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_unregisterCallback, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void isAuthorized(String appKey, IAccountCallback callback) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appKey);
					_data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_isAuthorized, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	int getLoginState() throws RemoteException;

	void authorize(String appKey, Bundle parameters, IAccountCallback callback) throws RemoteException;

	void registerCallback(IAccountCallback cb) throws RemoteException;

	void unregisterCallback(IAccountCallback cb) throws RemoteException;

	void isAuthorized(String appKey, IAccountCallback callback) throws RemoteException;
}
