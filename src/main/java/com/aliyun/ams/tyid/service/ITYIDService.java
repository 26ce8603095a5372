package com.aliyun.ams.tyid.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import com.aliyun.ams.tyid.ITYIDManagerResponse;

/**
 * The TYID account service's binder interface (com.aliyun.ams.tyid.service.ITYIDService), written out as
 * the aidl tool would make it: TYIDService implements the Stub, TYIDManager and the boot receiver call
 * it through asInterface.
 */
public interface ITYIDService extends IInterface {

	/** The service side: unpacks each call from the parcel and runs it. */
	public static abstract class Stub extends Binder implements ITYIDService {
		private static final String DESCRIPTOR = "com.aliyun.ams.tyid.service.ITYIDService";
		static final int TRANSACTION_getLoginState = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_getTYID = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getAliyunID = IBinder.FIRST_CALL_TRANSACTION + 2;
		static final int TRANSACTION_getNickName = IBinder.FIRST_CALL_TRANSACTION + 3;
		static final int TRANSACTION_peekServiceToken_Deprecated = IBinder.FIRST_CALL_TRANSACTION + 4;
		static final int TRANSACTION_peekMobile = IBinder.FIRST_CALL_TRANSACTION + 5;
		static final int TRANSACTION_yunosGetSuperToken = IBinder.FIRST_CALL_TRANSACTION + 6;
		static final int TRANSACTION_getMobileBound = IBinder.FIRST_CALL_TRANSACTION + 7;
		static final int TRANSACTION_yunosLogin = IBinder.FIRST_CALL_TRANSACTION + 8;
		static final int TRANSACTION_yunosValidateAndGetUserInfo = IBinder.FIRST_CALL_TRANSACTION + 9;
		static final int TRANSACTION_yunosRegister = IBinder.FIRST_CALL_TRANSACTION + 10;
		static final int TRANSACTION_yunosCheckMobileForReg = IBinder.FIRST_CALL_TRANSACTION + 11;
		static final int TRANSACTION_yunosCheckMobileForLogin = IBinder.FIRST_CALL_TRANSACTION + 12;
		static final int TRANSACTION_yunosCheckIDForLogin = IBinder.FIRST_CALL_TRANSACTION + 13;
		static final int TRANSACTION_yunosGetBarCode = IBinder.FIRST_CALL_TRANSACTION + 14;
		static final int TRANSACTION_yunosGetQrCodeToken = IBinder.FIRST_CALL_TRANSACTION + 15;
		static final int TRANSACTION_yunosSendBarCode = IBinder.FIRST_CALL_TRANSACTION + 16;
		static final int TRANSACTION_yunosActiveAccount = IBinder.FIRST_CALL_TRANSACTION + 17;
		static final int TRANSACTION_yunosValidateCheckCode = IBinder.FIRST_CALL_TRANSACTION + 18;
		static final int TRANSACTION_yunosKPMoveFota = IBinder.FIRST_CALL_TRANSACTION + 19;
		static final int TRANSACTION_yunosGetUserInfoByKP = IBinder.FIRST_CALL_TRANSACTION + 20;
		static final int TRANSACTION_yunosGetAccountsByMobile = IBinder.FIRST_CALL_TRANSACTION + 21;
		static final int TRANSACTION_yunosActiveByAccessToken = IBinder.FIRST_CALL_TRANSACTION + 22;
		static final int TRANSACTION_yunosCommonApi = IBinder.FIRST_CALL_TRANSACTION + 23;
		static final int TRANSACTION_yunosLoginByBarCode = IBinder.FIRST_CALL_TRANSACTION + 24;
		static final int TRANSACTION_yunosCheckCanMove = IBinder.FIRST_CALL_TRANSACTION + 25;
		static final int TRANSACTION_yunosValidatePassword = IBinder.FIRST_CALL_TRANSACTION + 26;
		static final int TRANSACTION_yunosValidateAccount = IBinder.FIRST_CALL_TRANSACTION + 27;
		static final int TRANSACTION_yunosGetToken = IBinder.FIRST_CALL_TRANSACTION + 28;
		static final int TRANSACTION_yunosGetMobileCode = IBinder.FIRST_CALL_TRANSACTION + 29;
		static final int TRANSACTION_yunosCheckMobileCode = IBinder.FIRST_CALL_TRANSACTION + 30;
		static final int TRANSACTION_yunosRefreshToken = IBinder.FIRST_CALL_TRANSACTION + 31;
		static final int TRANSACTION_yunosFindOldAccount = IBinder.FIRST_CALL_TRANSACTION + 32;
		static final int TRANSACTION_yunosCheckOldAccountLogin = IBinder.FIRST_CALL_TRANSACTION + 33;
		static final int TRANSACTION_yunosKPMove = IBinder.FIRST_CALL_TRANSACTION + 34;
		static final int TRANSACTION_yunosValidateToken = IBinder.FIRST_CALL_TRANSACTION + 35;
		static final int TRANSACTION_yunosGetUserInfo = IBinder.FIRST_CALL_TRANSACTION + 36;
		static final int TRANSACTION_yunosGetLoginState = IBinder.FIRST_CALL_TRANSACTION + 37;
		static final int TRANSACTION_yunosGetLoginId = IBinder.FIRST_CALL_TRANSACTION + 38;
		static final int TRANSACTION_yunosGetKP = IBinder.FIRST_CALL_TRANSACTION + 39;
		static final int TRANSACTION_yunosClearIDAndToken = IBinder.FIRST_CALL_TRANSACTION + 40;
		static final int TRANSACTION_yunosGetSmsGateway = IBinder.FIRST_CALL_TRANSACTION + 41;
		static final int TRANSACTION_yunosGetMobileNumAndCode = IBinder.FIRST_CALL_TRANSACTION + 42;
		static final int TRANSACTION_yunosPeekToken = IBinder.FIRST_CALL_TRANSACTION + 43;
		static final int TRANSACTION_yunosInvalidateToken = IBinder.FIRST_CALL_TRANSACTION + 44;
		static final int TRANSACTION_yunosGetLoginSite = IBinder.FIRST_CALL_TRANSACTION + 45;
		static final int TRANSACTION_yunosApplyMtopToken = IBinder.FIRST_CALL_TRANSACTION + 46;
		static final int TRANSACTION_yunosApplyNewMtopToken = IBinder.FIRST_CALL_TRANSACTION + 47;
		static final int TRANSACTION_yunosRemoveToken = IBinder.FIRST_CALL_TRANSACTION + 48;
		static final int TRANSACTION_yunosLoginSsoToken = IBinder.FIRST_CALL_TRANSACTION + 49;
		static final int TRANSACTION_yunosGetSsoTaoNick = IBinder.FIRST_CALL_TRANSACTION + 50;
		static final int TRANSACTION_yunosCheckMobileForReg22 = IBinder.FIRST_CALL_TRANSACTION + 51;
		static final int TRANSACTION_yunosRegister22 = IBinder.FIRST_CALL_TRANSACTION + 52;
		static final int TRANSACTION_yunosCheckIDForLogin22 = IBinder.FIRST_CALL_TRANSACTION + 53;
		static final int TRANSACTION_yunosLogin22 = IBinder.FIRST_CALL_TRANSACTION + 54;
		static final int TRANSACTION_yunosGetCheckCode = IBinder.FIRST_CALL_TRANSACTION + 55;
		static final int TRANSACTION_yunosCommonMethod = IBinder.FIRST_CALL_TRANSACTION + 56;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ITYIDService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof ITYIDService) {
				return (ITYIDService) iin;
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
				int _result = this.getLoginState();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_getTYID: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getTYID();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getAliyunID: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getAliyunID();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getNickName: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.getNickName();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_peekServiceToken_Deprecated: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				String _result = this.peekServiceToken_Deprecated(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_peekMobile: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.peekMobile();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_yunosGetSuperToken: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.yunosGetSuperToken();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_getMobileBound: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				this.getMobileBound(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosLogin: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				String _arg4 = data.readString();
				String _arg5 = data.readString();
				this.yunosLogin(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosValidateAndGetUserInfo: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				this.yunosValidateAndGetUserInfo(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosRegister: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				this.yunosRegister(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosCheckMobileForReg: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				this.yunosCheckMobileForReg(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosCheckMobileForLogin: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				this.yunosCheckMobileForLogin(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosCheckIDForLogin: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				int _arg3 = data.readInt();
				this.yunosCheckIDForLogin(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosGetBarCode: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				this.yunosGetBarCode(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosGetQrCodeToken: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				long _arg1 = data.readLong();
				String _arg2 = data.readString();
				this.yunosGetQrCodeToken(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosSendBarCode: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				this.yunosSendBarCode(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosActiveAccount: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				int _arg1 = data.readInt();
				this.yunosActiveAccount(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosValidateCheckCode: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				this.yunosValidateCheckCode(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosKPMoveFota: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				this.yunosKPMoveFota(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosGetUserInfoByKP: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				this.yunosGetUserInfoByKP(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosGetAccountsByMobile: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				this.yunosGetAccountsByMobile(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosActiveByAccessToken: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				this.yunosActiveByAccessToken(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosCommonApi: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				this.yunosCommonApi(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosLoginByBarCode: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				this.yunosLoginByBarCode(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosCheckCanMove: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				this.yunosCheckCanMove(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosValidatePassword: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				this.yunosValidatePassword(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosValidateAccount: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				this.yunosValidateAccount(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosGetToken: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				this.yunosGetToken(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosGetMobileCode: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				this.yunosGetMobileCode(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosCheckMobileCode: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				this.yunosCheckMobileCode(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosRefreshToken: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				this.yunosRefreshToken(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosFindOldAccount: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				this.yunosFindOldAccount(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosCheckOldAccountLogin: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				this.yunosCheckOldAccountLogin(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosKPMove: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				this.yunosKPMove(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosValidateToken: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				this.yunosValidateToken(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosGetUserInfo: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				this.yunosGetUserInfo(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosGetLoginState: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.yunosGetLoginState();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_yunosGetLoginId: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.yunosGetLoginId();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_yunosGetKP: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.yunosGetKP();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_yunosClearIDAndToken: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.yunosClearIDAndToken();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_yunosGetSmsGateway: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				this.yunosGetSmsGateway(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosGetMobileNumAndCode: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				this.yunosGetMobileNumAndCode(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosPeekToken: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				Bundle _result = this.yunosPeekToken(_arg0);
				reply.writeNoException();
				if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
				return true;
			}
			case TRANSACTION_yunosInvalidateToken: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				this.yunosInvalidateToken(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosGetLoginSite: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.yunosGetLoginSite();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_yunosApplyMtopToken: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				String _arg4 = data.readString();
				this.yunosApplyMtopToken(_arg0, _arg1, _arg2, _arg3, _arg4);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosApplyNewMtopToken: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				boolean _arg2 = 0 != data.readInt();
				int _arg3 = data.readInt();
				boolean _arg4 = 0 != data.readInt();
				this.yunosApplyNewMtopToken(_arg0, _arg1, _arg2, _arg3, _arg4);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosRemoveToken: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				int _result = this.yunosRemoveToken(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_yunosLoginSsoToken: {
				data.enforceInterface(DESCRIPTOR);
				Bundle _result = this.yunosLoginSsoToken();
				reply.writeNoException();
				if (_result != null) { reply.writeInt(1); _result.writeToParcel(reply, 0); } else { reply.writeInt(0); }
				return true;
			}
			case TRANSACTION_yunosGetSsoTaoNick: {
				data.enforceInterface(DESCRIPTOR);
				String _result = this.yunosGetSsoTaoNick();
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_yunosCheckMobileForReg22: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				this.yunosCheckMobileForReg22(_arg0, _arg1);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosRegister22: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				this.yunosRegister22(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosCheckIDForLogin22: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				int _arg3 = data.readInt();
				this.yunosCheckIDForLogin22(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosLogin22: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				String _arg2 = data.readString();
				String _arg3 = data.readString();
				String _arg4 = data.readString();
				String _arg5 = data.readString();
				this.yunosLogin22(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosGetCheckCode: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				this.yunosGetCheckCode(_arg0);
				reply.writeNoException();
				return true;
			}
			case TRANSACTION_yunosCommonMethod: {
				data.enforceInterface(DESCRIPTOR);
				ITYIDManagerResponse _arg0 = ITYIDManagerResponse.Stub.asInterface(data.readStrongBinder());
				String _arg1 = data.readString();
				Bundle _arg2 = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
				this.yunosCommonMethod(_arg0, _arg1, _arg2);
				reply.writeNoException();
				return true;
			}
			default:
				return super.onTransact(code, data, reply, flags);
			}
		}

		/** The client side: packs each call into a parcel for the remote binder. */
		private static class Proxy implements ITYIDService {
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
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getTYID() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getTYID, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getAliyunID() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getAliyunID, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String getNickName() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_getNickName, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String peekServiceToken_Deprecated(String serviceId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serviceId);
					mRemote.transact(Stub.TRANSACTION_peekServiceToken_Deprecated, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String peekMobile() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_peekMobile, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String yunosGetSuperToken() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_yunosGetSuperToken, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void getMobileBound(ITYIDManagerResponse response) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_getMobileBound, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosLogin(ITYIDManagerResponse response, String account, String loginType, String password, String sessionId, String code) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(account);
					_data.writeString(loginType);
					_data.writeString(password);
					_data.writeString(sessionId);
					_data.writeString(code);
					mRemote.transact(Stub.TRANSACTION_yunosLogin, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosValidateAndGetUserInfo(ITYIDManagerResponse response, String account, String password, String loginType) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(account);
					_data.writeString(password);
					_data.writeString(loginType);
					mRemote.transact(Stub.TRANSACTION_yunosValidateAndGetUserInfo, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosRegister(ITYIDManagerResponse response, String account, String password, String code) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(account);
					_data.writeString(password);
					_data.writeString(code);
					mRemote.transact(Stub.TRANSACTION_yunosRegister, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosCheckMobileForReg(ITYIDManagerResponse response, String mobile) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(mobile);
					mRemote.transact(Stub.TRANSACTION_yunosCheckMobileForReg, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosCheckMobileForLogin(ITYIDManagerResponse response, String mobile) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(mobile);
					mRemote.transact(Stub.TRANSACTION_yunosCheckMobileForLogin, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosCheckIDForLogin(ITYIDManagerResponse response, String account, String loginType, int sellerMobile) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(account);
					_data.writeString(loginType);
					_data.writeInt(sellerMobile);
					mRemote.transact(Stub.TRANSACTION_yunosCheckIDForLogin, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosGetBarCode(ITYIDManagerResponse response) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_yunosGetBarCode, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosGetQrCodeToken(ITYIDManagerResponse response, long time, String at) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeLong(time);
					_data.writeString(at);
					mRemote.transact(Stub.TRANSACTION_yunosGetQrCodeToken, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosSendBarCode(ITYIDManagerResponse response, String barCode, String appToken) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(barCode);
					_data.writeString(appToken);
					mRemote.transact(Stub.TRANSACTION_yunosSendBarCode, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosActiveAccount(ITYIDManagerResponse response, int sellerMobile) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeInt(sellerMobile);
					mRemote.transact(Stub.TRANSACTION_yunosActiveAccount, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosValidateCheckCode(ITYIDManagerResponse response, String checkCode) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(checkCode);
					mRemote.transact(Stub.TRANSACTION_yunosValidateCheckCode, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosKPMoveFota(ITYIDManagerResponse response) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_yunosKPMoveFota, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosGetUserInfoByKP(ITYIDManagerResponse response, String kp) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(kp);
					mRemote.transact(Stub.TRANSACTION_yunosGetUserInfoByKP, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosGetAccountsByMobile(ITYIDManagerResponse response, String mobile) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(mobile);
					mRemote.transact(Stub.TRANSACTION_yunosGetAccountsByMobile, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosActiveByAccessToken(ITYIDManagerResponse response) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_yunosActiveByAccessToken, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosCommonApi(ITYIDManagerResponse response, String params, String secret) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(params);
					_data.writeString(secret);
					mRemote.transact(Stub.TRANSACTION_yunosCommonApi, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosLoginByBarCode(ITYIDManagerResponse response, String barCode) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(barCode);
					mRemote.transact(Stub.TRANSACTION_yunosLoginByBarCode, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosCheckCanMove(ITYIDManagerResponse response) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_yunosCheckCanMove, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosValidatePassword(ITYIDManagerResponse response, String password) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(password);
					mRemote.transact(Stub.TRANSACTION_yunosValidatePassword, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosValidateAccount(ITYIDManagerResponse response, String account, String password, String loginType) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(account);
					_data.writeString(password);
					_data.writeString(loginType);
					mRemote.transact(Stub.TRANSACTION_yunosValidateAccount, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosGetToken(ITYIDManagerResponse response, String appKey) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(appKey);
					mRemote.transact(Stub.TRANSACTION_yunosGetToken, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosGetMobileCode(ITYIDManagerResponse response, String mobile, String secrityCode) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(mobile);
					_data.writeString(secrityCode);
					mRemote.transact(Stub.TRANSACTION_yunosGetMobileCode, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosCheckMobileCode(ITYIDManagerResponse response, String mobile, String code) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(mobile);
					_data.writeString(code);
					mRemote.transact(Stub.TRANSACTION_yunosCheckMobileCode, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosRefreshToken(ITYIDManagerResponse response) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_yunosRefreshToken, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosFindOldAccount(ITYIDManagerResponse response) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_yunosFindOldAccount, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosCheckOldAccountLogin(ITYIDManagerResponse response, String account, String password) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(account);
					_data.writeString(password);
					mRemote.transact(Stub.TRANSACTION_yunosCheckOldAccountLogin, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosKPMove(ITYIDManagerResponse response, String ticket) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(ticket);
					mRemote.transact(Stub.TRANSACTION_yunosKPMove, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosValidateToken(ITYIDManagerResponse response) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_yunosValidateToken, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosGetUserInfo(ITYIDManagerResponse response) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_yunosGetUserInfo, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int yunosGetLoginState() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_yunosGetLoginState, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String yunosGetLoginId() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_yunosGetLoginId, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String yunosGetKP() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_yunosGetKP, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int yunosClearIDAndToken() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_yunosClearIDAndToken, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosGetSmsGateway(ITYIDManagerResponse response) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_yunosGetSmsGateway, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosGetMobileNumAndCode(ITYIDManagerResponse response, String uuid) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(uuid);
					mRemote.transact(Stub.TRANSACTION_yunosGetMobileNumAndCode, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public Bundle yunosPeekToken(String appKey) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appKey);
					mRemote.transact(Stub.TRANSACTION_yunosPeekToken, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosInvalidateToken(ITYIDManagerResponse response) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_yunosInvalidateToken, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String yunosGetLoginSite() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_yunosGetLoginSite, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosApplyMtopToken(ITYIDManagerResponse response, String ttid, String appkey, String from, String deviceId) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(ttid);
					_data.writeString(appkey);
					_data.writeString(from);
					_data.writeString(deviceId);
					mRemote.transact(Stub.TRANSACTION_yunosApplyMtopToken, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosApplyNewMtopToken(ITYIDManagerResponse response, String appMtopKey, boolean needLoginCookies, int loginType, boolean needAutoLoginToken) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(appMtopKey);
					_data.writeInt(needLoginCookies ? 1 : 0);
					_data.writeInt(loginType);
					_data.writeInt(needAutoLoginToken ? 1 : 0);
					mRemote.transact(Stub.TRANSACTION_yunosApplyNewMtopToken, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public int yunosRemoveToken(String appKey) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(appKey);
					mRemote.transact(Stub.TRANSACTION_yunosRemoveToken, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public Bundle yunosLoginSsoToken() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_yunosLoginSsoToken, _data, _reply, 0);
					_reply.readException();
					return _reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(_reply) : null;
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public String yunosGetSsoTaoNick() throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_yunosGetSsoTaoNick, _data, _reply, 0);
					_reply.readException();
					return _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosCheckMobileForReg22(ITYIDManagerResponse response, String mobile) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(mobile);
					mRemote.transact(Stub.TRANSACTION_yunosCheckMobileForReg22, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosRegister22(ITYIDManagerResponse response, String account, String password, String code) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(account);
					_data.writeString(password);
					_data.writeString(code);
					mRemote.transact(Stub.TRANSACTION_yunosRegister22, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosCheckIDForLogin22(ITYIDManagerResponse response, String account, String loginType, int sellerMobile) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(account);
					_data.writeString(loginType);
					_data.writeInt(sellerMobile);
					mRemote.transact(Stub.TRANSACTION_yunosCheckIDForLogin22, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosLogin22(ITYIDManagerResponse response, String account, String loginType, String password, String sessionId, String code) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(account);
					_data.writeString(loginType);
					_data.writeString(password);
					_data.writeString(sessionId);
					_data.writeString(code);
					mRemote.transact(Stub.TRANSACTION_yunosLogin22, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosGetCheckCode(ITYIDManagerResponse response) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_yunosGetCheckCode, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void yunosCommonMethod(ITYIDManagerResponse response, String method, Bundle methodParams) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder(response != null ? response.asBinder() : null);
					_data.writeString(method);
					if (methodParams != null) { _data.writeInt(1); methodParams.writeToParcel(_data, 0); } else { _data.writeInt(0); }
					mRemote.transact(Stub.TRANSACTION_yunosCommonMethod, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}

	int getLoginState() throws RemoteException;

	String getTYID() throws RemoteException;

	String getAliyunID() throws RemoteException;

	String getNickName() throws RemoteException;

	String peekServiceToken_Deprecated(String serviceId) throws RemoteException;

	String peekMobile() throws RemoteException;

	String yunosGetSuperToken() throws RemoteException;

	void getMobileBound(ITYIDManagerResponse response) throws RemoteException;

	void yunosLogin(ITYIDManagerResponse response, String account, String loginType, String password, String sessionId, String code) throws RemoteException;

	void yunosValidateAndGetUserInfo(ITYIDManagerResponse response, String account, String password, String loginType) throws RemoteException;

	void yunosRegister(ITYIDManagerResponse response, String account, String password, String code) throws RemoteException;

	void yunosCheckMobileForReg(ITYIDManagerResponse response, String mobile) throws RemoteException;

	void yunosCheckMobileForLogin(ITYIDManagerResponse response, String mobile) throws RemoteException;

	void yunosCheckIDForLogin(ITYIDManagerResponse response, String account, String loginType, int sellerMobile) throws RemoteException;

	void yunosGetBarCode(ITYIDManagerResponse response) throws RemoteException;

	void yunosGetQrCodeToken(ITYIDManagerResponse response, long time, String at) throws RemoteException;

	void yunosSendBarCode(ITYIDManagerResponse response, String barCode, String appToken) throws RemoteException;

	void yunosActiveAccount(ITYIDManagerResponse response, int sellerMobile) throws RemoteException;

	void yunosValidateCheckCode(ITYIDManagerResponse response, String checkCode) throws RemoteException;

	void yunosKPMoveFota(ITYIDManagerResponse response) throws RemoteException;

	void yunosGetUserInfoByKP(ITYIDManagerResponse response, String kp) throws RemoteException;

	void yunosGetAccountsByMobile(ITYIDManagerResponse response, String mobile) throws RemoteException;

	void yunosActiveByAccessToken(ITYIDManagerResponse response) throws RemoteException;

	void yunosCommonApi(ITYIDManagerResponse response, String params, String secret) throws RemoteException;

	void yunosLoginByBarCode(ITYIDManagerResponse response, String barCode) throws RemoteException;

	void yunosCheckCanMove(ITYIDManagerResponse response) throws RemoteException;

	void yunosValidatePassword(ITYIDManagerResponse response, String password) throws RemoteException;

	void yunosValidateAccount(ITYIDManagerResponse response, String account, String password, String loginType) throws RemoteException;

	void yunosGetToken(ITYIDManagerResponse response, String appKey) throws RemoteException;

	void yunosGetMobileCode(ITYIDManagerResponse response, String mobile, String secrityCode) throws RemoteException;

	void yunosCheckMobileCode(ITYIDManagerResponse response, String mobile, String code) throws RemoteException;

	void yunosRefreshToken(ITYIDManagerResponse response) throws RemoteException;

	void yunosFindOldAccount(ITYIDManagerResponse response) throws RemoteException;

	void yunosCheckOldAccountLogin(ITYIDManagerResponse response, String account, String password) throws RemoteException;

	void yunosKPMove(ITYIDManagerResponse response, String ticket) throws RemoteException;

	void yunosValidateToken(ITYIDManagerResponse response) throws RemoteException;

	void yunosGetUserInfo(ITYIDManagerResponse response) throws RemoteException;

	int yunosGetLoginState() throws RemoteException;

	String yunosGetLoginId() throws RemoteException;

	String yunosGetKP() throws RemoteException;

	int yunosClearIDAndToken() throws RemoteException;

	void yunosGetSmsGateway(ITYIDManagerResponse response) throws RemoteException;

	void yunosGetMobileNumAndCode(ITYIDManagerResponse response, String uuid) throws RemoteException;

	Bundle yunosPeekToken(String appKey) throws RemoteException;

	void yunosInvalidateToken(ITYIDManagerResponse response) throws RemoteException;

	String yunosGetLoginSite() throws RemoteException;

	void yunosApplyMtopToken(ITYIDManagerResponse response, String ttid, String appkey, String from, String deviceId) throws RemoteException;

	void yunosApplyNewMtopToken(ITYIDManagerResponse response, String appMtopKey, boolean needLoginCookies, int loginType, boolean needAutoLoginToken) throws RemoteException;

	int yunosRemoveToken(String appKey) throws RemoteException;

	Bundle yunosLoginSsoToken() throws RemoteException;

	String yunosGetSsoTaoNick() throws RemoteException;

	void yunosCheckMobileForReg22(ITYIDManagerResponse response, String mobile) throws RemoteException;

	void yunosRegister22(ITYIDManagerResponse response, String account, String password, String code) throws RemoteException;

	void yunosCheckIDForLogin22(ITYIDManagerResponse response, String account, String loginType, int sellerMobile) throws RemoteException;

	void yunosLogin22(ITYIDManagerResponse response, String account, String loginType, String password, String sessionId, String code) throws RemoteException;

	void yunosGetCheckCode(ITYIDManagerResponse response) throws RemoteException;

	void yunosCommonMethod(ITYIDManagerResponse response, String method, Bundle methodParams) throws RemoteException;
}
