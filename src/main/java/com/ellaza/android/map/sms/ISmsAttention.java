/*
 * Defines the callback a client hands to the service and the Binder code that carries calls on it
 * across processes. The Proxy writes the interface token and the arguments into a Parcel and
 * transacts with a numbered code. On the receiving side, Stub.onTransact checks the token, reads
 * the arguments in the same order and calls the matching method on the implementation. asInterface
 * returns the local object when caller and implementer share a process, so no Parcel work happens
 * in that case.
 */
package com.ellaza.android.map.sms;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISmsAttention extends IInterface {
	public void SmsAttention(int count) throws RemoteException;

	public void InfoAttention(int count, String msg) throws RemoteException;

	public static abstract class Stub extends Binder implements ISmsAttention {
		/**
		 * The proxy writes this as the interface token and enforceInterface checks it in
		 * onTransact, so both sides must use the same string.
		 */
		private static final String DESCRIPTOR = "com.ellaza.android.map.sms.ISmsAttention";

		public Stub() {
			// Registers this object so that queryLocalInterface finds it, letting same-process
			// callers skip the proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		public static ISmsAttention asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof ISmsAttention))) {
				return ((ISmsAttention) iin);
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		/**
		 * Proxy and onTransact must agree on these codes; SmsAttention takes the first call code
		 * and InfoAttention the next.
		 */
		static final int TRANSACTION_SmsAttention = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_InfoAttention = IBinder.FIRST_CALL_TRANSACTION + 1;

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			boolean ret;

			switch (code) {
			// Answers the framework's descriptor query without touching the data Parcel.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				ret = true;
				break;

			case TRANSACTION_SmsAttention:
				data.enforceInterface(DESCRIPTOR);
				int cnt = data.readInt();
				this.SmsAttention(cnt);
				reply.writeNoException();
				ret = true;
				break;
			case TRANSACTION_InfoAttention:
				data.enforceInterface(DESCRIPTOR);
				int count = data.readInt();
				// Reads follow the proxy's write order, int then string; changing one side alone
				// misaligns the Parcel.
				String msg = data.readString();
				this.InfoAttention(count, msg);
				reply.writeNoException();
				ret = true;
				break;

			default:
				// Unknown codes go to Binder, which handles the framework's own codes and returns
				// false for the rest.
				ret = super.onTransact(code, data, reply, flags);
			}

			return ret;
		}

		private static class Proxy implements ISmsAttention {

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

			public void SmsAttention(int count) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(count);
					// Flags 0 make the transaction synchronous, so the call returns only after the
					// remote method has finished.
					mRemote.transact(Stub.TRANSACTION_SmsAttention, _data, _reply, 0);
					// Rethrows an exception the remote side wrote into the reply.
					_reply.readException();
				} finally {
					// Both Parcels go back to the pool even when transact or readException throws.
					_reply.recycle();
					_data.recycle();
				}
			}

			@Override
			public void InfoAttention(int count, String msg) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(count);
					_data.writeString(msg);
					mRemote.transact(Stub.TRANSACTION_InfoAttention, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
