/*
 * Requests the permissions from getRequiredPermissions on the main activity with request code 6,
 * and finishes only once filterDenied reports none of them denied. Each denial passes the denied
 * names to requestPermissions, which asks for them again one at a time with each permission's own
 * code from permissionCodes. It uses the same grant and deny handling, so the task keeps asking
 * until every required permission is granted.
 */
package com.ellaza.android.task;

import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.util.permission.PermissionCallback;
import com.ellaza.android.util.permission.PermissionManager;

public class PermissionTask extends BaseTask {

	@Override
	public void doWork() {
		PermissionManager.InstanceHolder.INSTANCE.requestPermissions(GlobalUtil.getMainActivity(),
				new PermissionCallback() {

					@Override
					public void onGranted() {
						// 授权成功
						String[] deniedPermissions = PermissionManager.InstanceHolder.INSTANCE
								.filterDenied(GlobalUtil.getMainActivity(),
										PermissionManager.InstanceHolder.INSTANCE.getRequiredPermissions());
						// A grant for one request is not enough: the full required list is checked
						// again, and finish runs only when the denied array is empty.
						if (deniedPermissions.length == 0) {
							finish();
						}
					}

					@Override
					public void onDenied(String... args) {
						// 授权禁止
						requestPermissions(args);
					}
				}, 6, PermissionManager.InstanceHolder.INSTANCE
						.getRequiredPermissions());
	}

	private void requestPermissions(String... permissions) {
		// While the manager reports a dialog showing, no new requests are issued for these
		// denials.
		if (PermissionManager.InstanceHolder.INSTANCE.isDialogShowing()) {
			return;
		}
		// Each denied permission gets its own request, so a denial of two names issues two
		// requests, each carrying that name's code.
		for (String permission : permissions) {
			PermissionManager.InstanceHolder.INSTANCE
					.requestPermissions(
							GlobalUtil.getMainActivity(),
							new PermissionCallback() {

								@Override
								public void onGranted() {
									// 授权成功
									String[] deniedPermissions = PermissionManager.InstanceHolder.INSTANCE
											.filterDenied(
													GlobalUtil.getMainActivity(),
													PermissionManager.InstanceHolder.INSTANCE
															.getRequiredPermissions());
									if (deniedPermissions.length == 0) {
										finish();
									}
								}

								@Override
								public void onDenied(String... args) {
									// 授权禁止
									requestPermissions(args);
								}
							},
							PermissionManager.InstanceHolder.INSTANCE.permissionCodes.get(permission),
							permission);
		}

	}
}
