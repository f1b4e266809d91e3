/*
 * Keeps the user's favourites, frequent addresses, history and search keywords in step with the
 * sync service and with local files. Once registerListeners attaches the two listeners to the
 * favourite and suggestion providers, every provider change starts a sync while a user is logged
 * in. syncFromProviders snapshots all four data sets, clears the providers, and writes the
 * snapshots to files on a background thread. reset switches the user context without deleting
 * anything. saveList and loadList share one format: a run of serialized Poi objects closed by a
 * null marker, one file per Type under the favfiles directory.
 */
package com.ellaza.android.util;

import android.content.Context;

import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.db.FavoriteEvent;
import com.ellaza.android.mapbarmap.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.IOUtils;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.prefs.UserPrefs;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.sync.SyncManager;
import com.ellaza.android.sync.UserPreferences;
import com.ellaza.android.util.path.AppPathUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class FavoriteHelper {

	private static class InstanceHolder {
		private static final FavoriteHelper INSTANCE = new FavoriteHelper();
	}

	private FavoriteHelper() {

	}

	public static FavoriteHelper getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * This is a raw GenericListener: onEvent receives the base event type and casts it to
	 * FavoriteEvent, although the handler only uses the fact that a change happened.
	 */
	private Listener.GenericListener<FavoriteEvent> favoriteListener = new Listener.GenericListener() {

		@Override
		public void onEvent(BaseEventInfo eventInfo) {
			onFavoriteEvent((FavoriteEvent) eventInfo);
		}

		public void onFavoriteEvent(final FavoriteEvent info) {
			syncIfLoggedIn();
		}
	};

	private Listener.SuccinctListener suggestionListener = new Listener.SuccinctListener() {

		@Override
		public void onEvent() {
			syncIfLoggedIn();
		}
	};

	/**
	 * Until this runs, provider changes trigger no sync from this class.
	 */
	public void registerListeners() {
		FavoriteProviderUtil.addFavoriteListeners(favoriteListener);
		SuggestionProviderUtil.addSuggestionListeners(suggestionListener);
	}

	public static enum Type {
		/**
		 * The constructor does not store the File passed to each constant; getFileFor maps each
		 * Type to its file.
		 */
		FAV(favoriteFile), OFTEN(oftenFile), HISTORY(historyFile), SEARCH(searchFile);

		Type(File file) {
		}
	}

	public static final String HISTORY_KEY = "history";
	public static final String FAVORITE_KEY = "favorite";
	public static final String SEARCH_KEY = "search";
	public static final String OFTEN_KEY = "often";
	private static File favoriteFile;
	private static File oftenFile;
	private static File historyFile;
	private static File searchFile;

	private static final String FAV_DIR_NAME = "favfiles";

	/**
	 * Class initialisation creates this directory if absent and fixes the four file paths inside
	 * it.
	 */
	private static File storageDir = new File(AppPathUtil.getAppDir(), FAV_DIR_NAME);

	static {
		if (!storageDir.exists()) {
			storageDir.mkdirs();
		}
		favoriteFile = new File(storageDir, "favfile.txt");
		oftenFile = new File(storageDir, "oftenAddressfile.txt");
		historyFile = new File(storageDir, "historyfile.txt");
		searchFile = new File(storageDir, "searchfile.txt");
	}

	/**
	 * A null list leaves the existing file untouched, while an empty list overwrites it with only
	 * the null end marker. Any exception ends the write silently, and the file keeps whatever was
	 * written before the error.
	 */
	public static void saveList(List<Poi> favList, Type type) {
		ObjectOutputStream oo;
		if (favList == null) {
			return;
		}
		try {
			oo = new ObjectOutputStream(new FileOutputStream(getFileFor(type)));
			for (Poi poi : favList) {
				oo.writeObject(poi);
			}
			// This null end marker is what loadList stops on; without it the reader would stop
			// only when end of file raises an exception.
			oo.writeObject(null);
			oo.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Never returns null. A missing or unreadable file yields an empty list, and a file cut short
	 * yields the Poi objects read before the error, because the caught exception leaves result
	 * intact.
	 */
	public static List<Poi> loadList(Type type) {
		List<Poi> result = new ArrayList<Poi>();
		ObjectInputStream oi = null;
		Object obj;
		boolean notFinished = true;
		try {
			oi = new ObjectInputStream(new FileInputStream(getFileFor(type)));
			while (notFinished) {
				obj = oi.readObject();
				if (obj != null) {
					result.add((Poi) obj);
				} else {
					notFinished = false;
				}
			}
		} catch (IOException e) {
		} catch (ClassNotFoundException e) {
		} finally {
			IOUtils.closeStream(oi);
		}
		return result;
	}

	/**
	 * Every Type constant has a case here, so the null default is not reached by any current
	 * constant.
	 */
	private static File getFileFor(Type type) {
		File result;
		switch (type) {
		case FAV:
			result = favoriteFile;
			break;
		case OFTEN:
			result = oftenFile;
			break;
		case SEARCH:
			result = searchFile;
			break;
		case HISTORY:
			result = historyFile;
			break;
		default:
			result = null;
			break;
		}
		return result;
	}

	/**
	 * The four queries must run before refreshProviders(true) deletes the provider contents, or
	 * the snapshots would be empty. The file writes run on FavSyncSaveThread, so a loadList right
	 * after this call may still read the previous files.
	 */
	public static void syncFromProviders(Context context) {
		UserPrefs.setCollectFlag(1);
		final Vector fav = FavoriteProviderUtil.queryDatasByCategory(context, 1);
		final Vector often = FavoriteProviderUtil.queryOfenAddresses(GlobalUtil.getContext(), true, false);
		final Vector history = FavoriteProviderUtil
				.queryDatasByCategory(GlobalUtil.getContext(), 4, true);
		final List searches = SuggestionProviderUtil.querySearchKeywords(GlobalUtil.getContext());
		refreshProviders(true);
		syncIfLoggedIn();
		new Thread(new Runnable() {
					@Override
					public void run() {
						saveList(fav, Type.FAV);

						saveList(often, Type.OFTEN);

						saveList(history, Type.HISTORY);

						saveList(searches, Type.SEARCH);
					}
				}, "FavSyncSaveThread").start();
	}

	/**
	 * Counterpart of syncFromProviders: it sets the collect flag to 0 and refreshes the providers
	 * without deleting their data or touching the local files.
	 */
	public static void reset() {
		UserPrefs.setCollectFlag(0);
		refreshProviders(false);
		syncIfLoggedIn();
	}

	/**
	 * Deletes the files inside favfiles but keeps the directory, so later saveList calls can still
	 * create files there.
	 */
	public static void deleteAllFiles() {
		if (storageDir != null && storageDir.exists()) {
			File[] files = storageDir.listFiles();
			for (File file : files) {
				file.delete();
			}
		}
	}

	public static void syncIfLoggedIn() {
		if (UserSessionManager.getInstance().isLoggedIn()) {
			if (Log.isLoggable(LogTag.QUERY, 1)) {
				Log.d(LogTag.QUERY, " -->> 开始同步...");
			}
			SyncManager.getInstance().start2();
		}
	}

	/**
	 * Both providers are told about the user change before any deletion, and the stored
	 * synchronisation times are cleared whichever path runs.
	 */
	private static void refreshProviders(boolean delete) {
		FavoriteProviderUtil.userChange(GlobalUtil.getContext());
		SuggestionProviderUtil.userChange(GlobalUtil.getContext());
		if (delete) {
			FavoriteProviderUtil.deleteAll();
			SuggestionProviderUtil.deleteSuggestion(GlobalUtil.getContext(), null, 5, false);
		}
		UserPreferences.clearSynchroTimes();
	}
}
