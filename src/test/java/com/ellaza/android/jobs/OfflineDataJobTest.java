package com.ellaza.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import com.ellaza.android.AppRun;
import com.ellaza.android.MainActivity;
import com.ellaza.android.controller.DatastoreController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore2.utils.LogicDatastoreItemStatusUtil;
import com.ellaza.android.page.datastore.DataStorePage;
import com.ellaza.android.page.datastore.DownloadDataPage;
import com.ellaza.android.sdkota.api.DownloadTask;
import com.ellaza.android.sdkota.api.Downloader;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job 47: user centre "离线数据" → "离线导航" opens the offline data store: no download task yet; its city list
 * holds the national base and camera data and a package for each city. Tapping 北京市 (and going on over the
 * mobile network) downloads it, with the national data the app adds, to installed; the download list then holds it,
 * and a long press there deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataJobTest {

	@Test
	public void cityPackageDownloadsToInstalled() {
		MainActivity a = AppRun.startToIndex();
		AppRun.click(a, R.id.tv_my);
		AppRun.click(a, R.id.v_user_navi_data);
		assertTrue(AppRun.current() instanceof DownloadDataPage);
		AppRun.click(a, R.id.v_offline_navi);
		AppRun.idle(2);
		assertTrue(AppRun.current() instanceof DataStorePage);
		assertEquals("暂无下载任务", ((TextView) a.findViewById(R.id.tv_empty_view)).getText().toString());

		((ViewPager) a.findViewById(R.id.datastore_vp)).setCurrentItem(1);
		AppRun.idle();
		View root = a.getWindow().getDecorView();
		for (String name : new String[] {"全国基础数据", "全国电子眼", "北京市"}) {
			assertTrue(name, AppRun.findText(root, name) != null);
		}
		rowOf(AppRun.findText(root, "北京市")).performClick();
		AppRun.idle();
		Dialog notWifi = ShadowDialog.getLatestDialog();
		assertEquals("继续下载", ((TextView) notWifi.findViewById(R.id.dialog_btn2)).getText().toString());
		notWifi.findViewById(R.id.dialog_btn2).performClick();
		AppRun.idle(3);

		for (String key : new String[] {"cn/beijing", "cn", "cn/cmr"}) {
			assertTrue(key, LogicDatastoreItemStatusUtil.isDownloadedAndUpToDate(DatastoreController.getInstance().getDatastoreItem(key)));
		}

		((ViewPager) a.findViewById(R.id.datastore_vp)).setCurrentItem(0);
		AppRun.idle();
		rowOf(AppRun.findText(a.findViewById(R.id.datastore_download_list), "北京市")).performLongClick();
		AppRun.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2).performClick();
		AppRun.idle(2);
		assertFalse(LogicDatastoreItemStatusUtil.isDownloadedAndUpToDate(DatastoreController.getInstance().getDatastoreItem("cn/beijing")));
	}

	/** A data file above 2 GB keeps its whole length as the download's total, so its temporary file is made to that size. */
	@Test
	public void dataFileAbove2GBKeepsItsLength() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (Socket s = server.accept()) {
				BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
				for (String line = request.readLine(); line != null && !line.isEmpty(); line = request.readLine()) {
				}
				s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 3000000000\r\n\r\ndata".getBytes("UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		DownloadTask task = new DownloadTask();
		task.setName("big");
		task.setUrl("http://127.0.0.1:" + server.getLocalPort() + "/big.dat");
		task.setFileName("big.dat");
		task.setFilePath(RuntimeEnvironment.getApplication().getFilesDir() + "/big.dat");
		ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
		Downloader downloader = new Downloader(RuntimeEnvironment.getApplication(), task, executor, "big", false, false);
		downloader.start();
		executor.shutdown();
		assertTrue(executor.awaitTermination(30, TimeUnit.SECONDS));
		server.close();
		downloader.delete2();
		assertEquals(3000000000L, task.getTotalLength());
	}

	/** On the data store page: the city list's row of that name tapped and the download gone on with over the mobile network, to installed. */
	static void download(MainActivity a, String name) {
		((ViewPager) a.findViewById(R.id.datastore_vp)).setCurrentItem(1);
		AppRun.idle();
		rowOf(AppRun.findText(a.getWindow().getDecorView(), name)).performClick();
		AppRun.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn2).performClick();   // 继续下载
		AppRun.idle(3);
	}

	/** The list row a text of it is in. */
	static View rowOf(View v) {
		while (!(v.getParent() instanceof RecyclerView)) {
			v = (View) v.getParent();
		}
		return v;
	}
}
