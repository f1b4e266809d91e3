/*
 * Base for finders that search for the phone service on a background thread. find starts at most
 * one search at a time and remembers the latest listener. A generation counter lets a search
 * overtaken by stop and a new find drop its result, and the finding flag is cleared only by the
 * search that set it. Subclasses implement doFind and may use firstLink, which blocks until
 * FirstLinkCommand reports or ten seconds pass.
 */
package com.ellaza.android.manager.transport.connection;

import com.ellaza.android.manager.transport.BaseAppFinderListener;
import com.ellaza.android.manager.transport.ServerInfo;
import com.ellaza.android.manager.transport.command.FirstLinkCommand;
import com.ellaza.android.mapbarmap.util.GlobalUtil;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 查找器的公共部分：在后台线程查找，事件在主线程交给监听；找到的地址经首次连接建立信任
 */
public abstract class AppFinder {
	private static final long FIRST_LINK_TIMEOUT = 10000;

	private volatile boolean finding = false;
	private volatile BaseAppFinderListener listener;
	private int generation = 0;

	public synchronized void find(BaseAppFinderListener listener) {
		this.listener = listener;
		// While a search runs, a new call only swaps the listener, so the running search reports
		// to the newest one.
		if (finding) {
			return;
		}
		finding = true;
		final int gen = ++generation;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					AppFinderEvent<?> event = doFind();
					synchronized (AppFinder.this) {
						if (finding && gen == generation && event != null) {
							convey(event);
						}
					}
				} finally {
					synchronized (AppFinder.this) {
						if (gen == generation) {
							finding = false;
						}
					}
				}
			}
		}, getClass().getSimpleName()).start();
	}

	/**
	 * Not synchronized: it just clears the flag, so a doFind that checks isFinding stops early,
	 * and its result is not conveyed.
	 */
	public void stop() {
		finding = false;
		onStop();
	}

	protected boolean isFinding() {
		return finding;
	}

	/**
	 * 在后台线程查找
	 * 
	 * @return 查找的结果
	 */
	protected abstract AppFinderEvent<?> doFind();

	protected void onStop() {
	}

	private void convey(final AppFinderEvent<?> event) {
		final BaseAppFinderListener l = listener;
		if (l == null) {
			return;
		}
		GlobalUtil.getHandler().post(new Runnable() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				l.onEvent(event);
			}
		});
	}

	/**
	 * 与找到的服务首次连接
	 * 
	 * @return 对方信任时为带 token 和名称的服务，否则为 null
	 */
	protected ServerInfo firstLink(String host, int port) {
		final ServerInfo serverInfo = new ServerInfo(host, port);
		// The one-element array lets the callback, which may run on another thread, hand back the
		// trust flag; the latch's countDown and await make that write visible here.
		final boolean[] trusted = new boolean[1];
		final CountDownLatch latch = new CountDownLatch(1);
		FirstLinkCommand.firstLink(host, port, new FirstLinkCommand.FirstLinkCallback() {
			@Override
			public void onResult(boolean isTrust, String anotherName, String appToken) {
				trusted[0] = isTrust;
				serverInfo.setProperty("name", anotherName);
				serverInfo.setExtra("token", appToken);
				latch.countDown();
			}
		});
		try {
			if (!latch.await(FIRST_LINK_TIMEOUT, TimeUnit.MILLISECONDS)) {
				return null;
			}
		} catch (InterruptedException e) {
			return null;
		}
		return trusted[0] ? serverInfo : null;
	}
}
