/*
 * Declares the service-side interface through which clients register and unregister ISmsAttention
 * callbacks, with the same Stub and Proxy layout as the callback interface. The proxy sends the
 * callback as a strong binder reference. onTransact turns that binder back into an ISmsAttention
 * through ISmsAttention.Stub.asInterface. The implementation therefore receives either the
 * caller's own object or a proxy that can call back into the client. EnterService is the client in
 * this package.
 */
package com.ellaza.android.map.sms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISmsAttentionService extends IInterface {

	public void registerAttention(ISmsAttention atta) throws RemoteException;

	public void unRegisterAttention(ISmsAttention atta) throws RemoteException;

	public static abstract class Stub extends Binder implements ISmsAttentionService {

		/**
		 * Must equal the token the proxy writes; otherwise enforceInterface rejects the call.
		 */
		private static final String DESCRIPTOR = "com.ellaza.android.map.sms.ISmsAttentionService";

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ISmsAttentionService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ISmsAttentionService))) {
				return ((ISmsAttentionService) iin);
			}
			return new Proxy(obj);
		}

		public IBinder asBinder() {
			return this;
		}

		/**
		 * Codes follow declaration order: registerAttention takes the first call code and
		 * unRegisterAttention the next.
		 */
		static final int TRANSACTION_registerAttention = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_unRegisterAttention = IBinder.FIRST_CALL_TRANSACTION + 1;

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean ret;
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				ret = true;
				break;

			case TRANSACTION_registerAttention:
				data.enforceInterface(DESCRIPTOR);
				// A null binder from the proxy becomes null here, because asInterface returns null
				// for null, so the implementation must accept a null callback.
				ISmsAttention atta = ISmsAttention.Stub.asInterface(data.readStrongBinder());
				this.registerAttention(atta);
				reply.writeNoException();
				ret = true;
				break;

			case TRANSACTION_unRegisterAttention:
				data.enforceInterface(DESCRIPTOR);
				// Decoded exactly as in the register case, so both calls give the implementation
				// the same kind of object for a given client.
				ISmsAttention atta2 = ISmsAttention.Stub.asInterface(data.readStrongBinder());
				this.unRegisterAttention(atta2);
				reply.writeNoException();
				ret = true;
				break;

			default:
				ret = super.onTransact(code, data, reply, flags);
			}
			return ret;
		}

		private static class Proxy implements ISmsAttentionService {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public void registerAttention(ISmsAttention atta) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// A null callback is sent as a null binder rather than failing on the caller's
					// side.
					_data.writeStrongBinder((atta != null) ? atta.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_registerAttention, _data, _reply, 0);
					// Rethrows an exception the service wrote into the reply; with flags 0 the
					// call returns only after the service's method has finished.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void unRegisterAttention(ISmsAttention atta) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeStrongBinder((atta != null) ? atta.asBinder() : null);
					mRemote.transact(Stub.TRANSACTION_unRegisterAttention, _data, _reply, 0);
					_reply.readException();
				} finally {
					// Recycled in finally, so a failed transact still returns both Parcels to the
					// pool.
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
