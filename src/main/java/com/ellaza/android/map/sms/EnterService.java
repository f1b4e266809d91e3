/*
 * Keeps one binding to the service reached by the shared action string and hands callback stubs to
 * it for registration. getInstance starts the service once, drops any earlier binding, and binds
 * again. The ServiceConnection then stores the remote interface and registers the current stub
 * when the binding arrives. All state is static, so every caller shares one context, one remote
 * interface and one current stub. addAttention and removeAttention do nothing until a connection
 * exists.
 */
package com.ellaza.android.map.sms;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public class EnterService {

	/**
	 * Created on the first getInstance call only and reused afterwards, so the constructor's
	 * startService runs once per process.
	 */
	private static EnterService mEnterService;
	/**
	 * Set in onServiceConnected and cleared by stopService or onServiceDisconnected; every
	 * registration call checks it first.
	 */
	private static ISmsAttentionService mService = null;
	private static Context mContext;
	private static ISmsAttention.Stub mAttention;

	private EnterService(Context context) {
		Intent in = new Intent();
		in.setAction("com.ellaza.android.map.sms.SmsAttentionService");
		context.startService(in);
	}

	public static EnterService getInstance(Context context, ISmsAttention.Stub attention) {
		if (mEnterService == null) {
			mEnterService = new EnterService(context);
		}
		// Unregisters and unbinds the previous binding before binding again, so repeated calls
		// keep a single binding rather than stacking them.
		stopService();

		mContext = context;
		mAttention = attention;
		Intent intent = new Intent("com.ellaza.android.map.sms.SmsAttentionService");
		try {
			// Binding is asynchronous: mService stays null until onServiceConnected runs, and that
			// callback registers the stub stored just above.
			context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mEnterService;
	}

	public void startService() {
		// Binds again only when there is no connection and a stub is waiting to be registered.
		if (mService == null && mAttention != null) {
			Intent intent = new Intent("com.ellaza.android.map.sms.SmsAttentionService");
			try {
				mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * With a live connection, the registered stub is swapped in place. Without one, the stub is
	 * stored and the binding is remade through the given context, first unbinding from a different
	 * earlier context so the connection belongs to the new one.
	 */
	public static void setAttention(Context context, ISmsAttention.Stub attention) {
		if (mService != null) {
			if (mAttention != null) {
				try {
					mService.unRegisterAttention(mAttention);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			mAttention = attention;
			try {
				mService.registerAttention(mAttention);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		} else {
			mAttention = attention;
			if (mContext != null && mContext != context) {
				try {
					mContext.unbindService(mConnection);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mContext = context;
			Intent intent = new Intent("com.ellaza.android.map.sms.SmsAttentionService");
			context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
		}
	}

	public static void addAttention(ISmsAttention.Stub attention) {
		if (mService != null) {
			try {
				mService.registerAttention(attention);
			} catch (RemoteException ex) {
				ex.printStackTrace();
			}
		}
	}

	public static void removeAttention(ISmsAttention.Stub attention) {
		if (mService != null) {
			try {
				mService.unRegisterAttention(attention);
			} catch (RemoteException e) {
			}
		}
	}

	/**
	 * Unregisters the stub, clears it and unbinds through the context of the earlier bind; does
	 * nothing when no connection exists.
	 */
	private static void stopService() {
		if (mService != null) {
			if (mAttention != null) {
				try {
					mService.unRegisterAttention(mAttention);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			mAttention = null;
			try {
				mContext.unbindService(mConnection);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mService = null;
		}
	}

	/**
	 * Stops the service itself through Context.stopService, whereas the private overload only
	 * drops this class's binding.
	 */
	public static void stopService(Context context) {
		Intent in = new Intent();
		in.setAction("com.ellaza.android.map.sms.SmsAttentionService");
		context.stopService(in);
	}

	/**
	 * The same connection object is passed to every bind and unbind call, and unbindService must
	 * receive that object to drop the binding.
	 */
	private static ServiceConnection mConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			// asInterface returns the service's own stub when it runs in this process, otherwise a
			// proxy.
			mService = ISmsAttentionService.Stub.asInterface(service);
			try {
				mService.registerAttention(mAttention);
			} catch (RemoteException e) {
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			mService = null;
		}

	};
}
