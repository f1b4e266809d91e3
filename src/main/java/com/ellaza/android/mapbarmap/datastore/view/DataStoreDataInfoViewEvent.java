/*
 * Drives the data-management page for one map data area. It receives an area object through
 * refreshView, splits it into a free part and a VIP part, and turns the view's button callbacks
 * into download, pay, register and delete actions. Download requests go out through
 * sendDirectAction, and each one is followed by a redraw of the view. Starting a download on a
 * mobile connection first shows a confirmation dialog, and the five boolean fields record which
 * download that dialog runs when confirmed, so they are written just before it is shown. The area
 * fields stay null until a refresh carrying an area arrives, so callbacks that read them need such
 * a refresh to have happened first.
 */
package com.ellaza.android.mapbarmap.datastore.view;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.ellaza.android.framework.core.view.IActivityProxy;
import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.datastore.module.data.NStoreArea;
import com.ellaza.android.mapbarmap.datastore.module.pojo.BaseDataPackage;
import com.ellaza.android.mapbarmap.datastore.module.task.download.DownloadItem;
import com.ellaza.android.mapbarmap.datastore.view.widget.DataStoreDataInfoView;
import com.ellaza.android.mapbarmap.datastore.view.widget.IDataStoreDataInfoView;
import com.ellaza.android.mapbarmap.paystore.action.PayStoreAction;
import com.ellaza.android.mapbarmap.search.view.SearchViewEventAbs;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.NetInfoUtil;
import com.ellaza.android.mapbarmap.widget.Dialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 数据管理页事件
 */
public class DataStoreDataInfoViewEvent extends SearchViewEventAbs {

	/**
	 * Value of the incoming ViewPara.arg1 that asks the page to start downloading base data as
	 * soon as an area is received.
	 */
	public final static int AUTO_DOWNLOAD_BASEDATA = 100;
	/**
	 * Area last delivered by a refresh; getDataPackage derives its free and VIP parts from it.
	 */
	private NStoreArea mStoreArea;
	private NStoreArea mFreeStoreArea;
	private NStoreArea mVipStoreArea;
	private DataStoreDataInfoView mParentView;
	/**
	 * Flags read by the confirm button of showUnWifiDialog(). If isMapData is false, the
	 * hand-picked download runs. Otherwise isFree or isPay, together with isStart or isResume,
	 * selects the free or VIP download.
	 */
	private boolean isFree = false;
	private boolean isPay = false;
	private boolean isStart = false;
	private boolean isResume = false;
	private boolean isMapData = true;
	/**
	 * Copied from the constructor's ViewPara and compared with AUTO_DOWNLOAD_BASEDATA when an area
	 * arrives.
	 */
	private int arg1 = 0;

	/**
	 * Tells showUnWifiDialog(DATATYPE) what to run on confirm; baseData is its only value.
	 */
	enum DATATYPE {
		baseData
	}

	public DataStoreDataInfoViewEvent(ModType tag, ViewPara viewPara, IActivityProxy activityProxy) {
		super(tag, viewPara, activityProxy);
		arg1 = viewPara.arg1;
	}

	@Override
	public void reStoreUIData(Object obj) {
		super.reStoreUIData(obj);
	}

	@Override
	public void registerListener(View v) {
		super.registerListener(v);
		// The listener below reads mParentView, so the view is stored before the listener is
		// attached.
		mParentView = (DataStoreDataInfoView) v;
		mParentView.setOnActionListener(new IDataStoreDataInfoView.OnActionListener() {

			@Override
			public void checkLicense() {
			}

			@Override
			public void onBack() {
				// Images are released before the page is left.
				mParentView.recycleImages();
				keyBack();
			}

			// If the VIP area already has long-term verification, only a toast appears saying no
			// purchase is needed. Otherwise the clicked position is stored as the area's pay
			// index, and the area goes to PayStoreAction with action type 1001, pushing history.
			@Override
			public void onPayWayItemClick(int position) {
				if (mVipStoreArea.isLongVerify()) {
					Toast.makeText(context, "您已拥有终身权限，不需购买", Toast.LENGTH_SHORT).show();
				} else {
					ViewPara vp = new ViewPara();
					vp.setActionType(1001);
					mVipStoreArea.setConPayIndex(position);
					vp.setObj(mVipStoreArea);
					sendActionAndPushHistory(vp, PayStoreAction.class);
				}

			}

			// Being connected but not on Wi-Fi means mobile data. In that case the flags are set
			// for a free start and the dialog decides. With Wi-Fi, or with no network at all, the
			// download is attempted at once.
			@Override
			public void onFreeStart() {
				if (NetInfoUtil.getInstance().isNetLinked() && !NetInfoUtil.getInstance().isWifiLinked()) {
					isFree = true;
					isPay = false;
					isStart = true;
					isResume = false;
					isMapData = true;
					showUnWifiDialog();
				} else {
					downLoadFreeData();
				}
			}

			// Pause, stop and delete send action types 2006, 2007 and 2008 with the area's
			// packages as an array. The VIP callbacks use the same types with the VIP packages.
			@Override
			public void onFreePause() {
				FuncPara para = new FuncPara();
				para.setActionType(2006);
				para.setObj(mFreeStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
				sendActionToDownload(para);
			}

			// Same network check as onFreeStart but marks a resume; either way, confirming runs
			// downLoadFreeData.
			@Override
			public void onFreeResume() {
				if (NetInfoUtil.getInstance().isNetLinked() && !NetInfoUtil.getInstance().isWifiLinked()) {
					isFree = true;
					isPay = false;
					isStart = false;
					isResume = true;
					isMapData = true;
					showUnWifiDialog();
				} else {
					downLoadFreeData();
				}
			}

			@Override
			public void onFreeStop() {
				FuncPara para = new FuncPara();
				para.setActionType(2007);
				para.setObj(mFreeStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
				sendActionToDownload(para);
			}

			// For the two listed area names the prompt omits the edition wording; other areas get
			// a prompt naming the standard-edition data. The delete request is sent only from the
			// confirm button.
			@Override
			public void onFreeDelete() {
				Dialog dialog = new Dialog(context);
				dialog.setTitle(R.string.mapbar_prompt);
				dialog.setMessage("普通版电子眼".equals(mFreeStoreArea.getName()) || "普版电子眼".equals(mFreeStoreArea.getName()) ? "    您确定要删除" + mFreeStoreArea.getName() + "的数据吗？"
						: "    您确定要删除" + mFreeStoreArea.getName() + "的普通版数据吗？");
				dialog.setConfirmText(R.string.confirm);
				dialog.setConfirmClick(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						FuncPara para = new FuncPara();
						para.setActionType(2008);
						para.setObj(mFreeStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
						sendActionToDownload(para);
					}
				});
				dialog.setCancelText(R.string.cancel);
				dialog.setCancelClick(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}

			// Update skips the mobile-network check and goes straight to the DataUpdateAlert gate.
			@Override
			public void onFreeUpdate() {
				downLoadFreeData();
			}

			// Area types CHOOSE and MAP take the hand-picked path, which also opens another view
			// after sending. All other types use the normal VIP download.
			@Override
			public void onVipStart() {
				switch (mStoreArea.getAreaType()) {
				case CHOOSE:
				case MAP:
					startHandPickDownLoad();
					break;
				default:
					startVipDownData();
					break;
				}
			}

			@Override
			public void onVipPause() {
				FuncPara para = new FuncPara();
				para.setActionType(2006);
				para.setObj(mVipStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
				sendActionToDownload(para);
			}

			// Resume and update both go through startVipDownData, so they also get the
			// mobile-network prompt.
			@Override
			public void onVipResume() {
				startVipDownData();
			}

			@Override
			public void onVipStop() {
				FuncPara para = new FuncPara();
				para.setActionType(2007);
				para.setObj(mVipStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
				sendActionToDownload(para);
			}

			@Override
			public void onVipDelete() {
				Dialog dialog = new Dialog(context);
				dialog.setTitle(R.string.mapbar_prompt);
				dialog.setMessage("    您确定要删除" + mVipStoreArea.getName() + "的专业版数据吗？");
				dialog.setConfirmText(R.string.confirm);
				dialog.setConfirmClick(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						FuncPara para = new FuncPara();
						para.setActionType(2008);
						para.setObj(mVipStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
						sendActionToDownload(para);
					}
				});
				dialog.setCancelText(R.string.cancel);
				dialog.setCancelClick(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}

			// Sends action type 2012 with the VIP packages, not the 2008 that onVipDelete uses.
			@Override
			public void onVipOnlyDelete() {
				Dialog dialog = new Dialog(context);
				dialog.setTitle(R.string.mapbar_prompt);
				dialog.setMessage("确定要删除" + mVipStoreArea.getName() + "无效专业版数据？");
				dialog.setConfirmText(R.string.confirm);
				dialog.setConfirmClick(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						FuncPara para = new FuncPara();
						para.setActionType(2012);
						para.setObj(mVipStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
						sendActionToDownload(para);
					}
				});
				dialog.setCancelText(R.string.cancel);
				dialog.setCancelClick(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				dialog.show();
			}

			@Override
			public void onVipUpdate() {
				startVipDownData();
			}

			// Sent to PayStoreAction directly without pushing history. The VIP area travels in a
			// map under "pay_tag", with arg1 set to 4002.
			@Override
			public void onPayState() {
				FuncPara para = new FuncPara();
				para.setActionType(5005);
				Map<String, Object> bundle = new HashMap<String, Object>();
				bundle.put("pay_tag", mVipStoreArea);
				para.setObj(bundle);
				para.arg1 = 4002;
				sendDirectAction(para, PayStoreAction.class);
			}

			// Pushes action type 1004 onto history without naming a target class.
			@Override
			public void onRegister() {
				ViewPara para = new ViewPara();
				para.setActionType(1004);
				sendActionAndPushHistory(para);
			}

			// Without any network, only a toast is shown. Otherwise the pay index is reset to 0
			// before the area goes to PayStoreAction with action type 11000.
			@Override
			public void onMonthlyPay() {
				if (!NetInfoUtil.getInstance().isNetLinked()) {
					Toast.makeText(context, "网络暂时无法连接，请稍后再试", Toast.LENGTH_SHORT).show();
				} else {
					mVipStoreArea.setConPayIndex(0);
					ViewPara para = new ViewPara();
					para.setActionType(11000);
					para.setObj(mVipStoreArea);
					sendActionAndPushHistory(para, PayStoreAction.class);
				}
			}

		});
	}

	/**
	 * 自动下载基础信息
	 */
	private void autoDownloadBaseData() {
		// The package array is empty, so the request names no particular package.
		FuncPara para = new FuncPara();
		para.setActionType(2001);
		para.setObj(new BaseDataPackage[0]);
		sendDirectAction(para);
	}

	/**
	 * Runs only when the page was opened with arg1 equal to 100. For example, on mobile data the
	 * baseData dialog is shown and the download waits for confirmation; on Wi-Fi or with no
	 * network it is sent immediately.
	 */
	private void needAutoDownBaseData() {
		if (arg1 == AUTO_DOWNLOAD_BASEDATA) {
			if (NetInfoUtil.getInstance().isNetLinked() && !NetInfoUtil.getInstance().isWifiLinked()) {
				showUnWifiDialog(DATATYPE.baseData); // 显示wifi提示框
				return;
			}
			autoDownloadBaseData();
		}
	}

	@Override
	public void doRefreshView(ViewPara viewPara) {
		super.doRefreshView(viewPara);
	}

	@Override
	public void refreshView(int type, Object obj) {
		// Types not listed are ignored. Type 1001 also refreshes the pay state, and 5007 opens the
		// pay result page.
		switch (type) {
		case 1000:
		case 1003:
			refreshPara((ViewPara) obj);
			break;
		case 1001:
			updateView(mStoreArea);
			refreshPayState();
			break;
		case 1004:
			updateView(mStoreArea);
			break;
		case 5007:
			goPayResultView((ViewPara) obj);
			break;
		}
	}

	private void refreshPayState() {
		// Tells the view whether the VIP area holds an order item; nothing happens before an area
		// has been received.
		if (mVipStoreArea != null)
			mParentView.refreshPayState(mVipStoreArea.getmOrderItem() != null);
	}

	/**
	 * 跳转到支付结果页面
	 */
	private void goPayResultView(ViewPara obj) {
		// Copies the three int args and obj into a fresh ViewPara with action type 1002 for
		// PayStoreAction.
		ViewPara vp = new ViewPara();
		vp.arg1 = obj.arg1;
		vp.arg2 = obj.arg2;
		vp.arg3 = obj.arg3;
		vp.obj = obj.obj;
		vp.actionType = 1002;
		sendActionAndPushHistory(vp, PayStoreAction.class);
	}

	/**
	 * A para without an object returns at once. An NStoreArea replaces the current area, splits it
	 * and may start the base-data download. A DownloadItem only redraws the current area with its
	 * latest state.
	 */
	private void refreshPara(ViewPara para) {
		if (para == null || para.getObj() == null)
			return;
		if (para != null && para.getObj() != null && para.getObj() instanceof NStoreArea) {
			mStoreArea = (NStoreArea) para.getObj();
			getDataPackage();
			// Failures in the automatic base-data step are printed and swallowed, so the view
			// still refreshes below.
			try {
				needAutoDownBaseData();
			} catch (Exception e) {
				e.printStackTrace();
			}

			updateView(mStoreArea);
		}else if (para != null && para.getObj() != null && para.getObj() instanceof DownloadItem) {
			updateView(mStoreArea);
		}
	}

	/** 由多组数据原来的一组取出专业版和普通版数据 */
	private void getDataPackage() {
		// Both parts must be set before any callback that touches them runs.
		mFreeStoreArea = mStoreArea.getStoreArea(NStoreArea.DataType.FREE);
		mVipStoreArea = mStoreArea.getStoreArea(NStoreArea.DataType.VIP);

	}

	private void updateView(NStoreArea mStoreArea) {
		mParentView.refreshView(mStoreArea);
	}

	@Override
	public boolean keyBack() {
		return super.keyBack();
	}

	/** 下载普通版数据 开始和重下都在这里 */
	private void downLoadFreeData() {
		// Logs an analytics event naming the area, then starts the free download.
		MapNaviAnalysis.onEvent(context, "datamanage_event", "下载"+mStoreArea.getName()+"免费数据");
		startFreeDownData();
	}

	/**
	 * 普通版下载
	 */
	private void startFreeDownData() {
		// The request with action type 2005 is sent only when DataUpdateAlert reports true; false
		// leaves everything unchanged.
		DataUpdateAlert.canLoadData(getContext(), new DataUpdateAlert.OnLoadResultListener() {
			@Override
			public void onResult(boolean isOk) {
				if (isOk) {
					FuncPara para = new FuncPara();
					para.setActionType(2005);
					para.setObj(mFreeStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
					sendActionToDownload(para);
				}
			}
		});
	}

	/** 下载专业版数据 开始和重下都在这 */
	private void startVipDownData() {
		// On mobile data, the flags select a paid start and the dialog takes over. The return
		// keeps the download from running before confirmation.
		if (NetInfoUtil.getInstance().isNetLinked() && !NetInfoUtil.getInstance().isWifiLinked()) {
			isFree = false;
			isPay = true;
			isStart = true;
			isResume = false;
			isMapData = true;
			showUnWifiDialog(); // 显示wifi提示框
			return;
		}
		downloadVipData();
	}

	/**
	 * 专业版数据下载
	 */
	private void downloadVipData() {
		MapNaviAnalysis.onEvent(context, "datamanage_event", "下载"+mStoreArea.getName()+"收费数据");
		DataUpdateAlert.canLoadData(getContext(), new DataUpdateAlert.OnLoadResultListener() {
			@Override
			public void onResult(boolean isOk) {
				if (isOk) {
					FuncPara para = new FuncPara();
					para.setActionType(2005);
					para.setObj(mVipStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
					sendActionToDownload(para);
				}
			}
		});
	}

	/**
	 * Cancel only closes the dialog; confirm runs the action chosen by type.
	 */
	private void showUnWifiDialog(final DATATYPE type) {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.mapbar_prompt);
		dialog.setMessage("您好，您当前的联网方式为手机网络！");
		dialog.setConfirmText("继续下载");
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				switch (type) {
				case baseData:
					autoDownloadBaseData();
					break;
				default:
					break;
				}
			}
		});
		dialog.setCancelText("取消下载");
		dialog.setCancelClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Confirm checks isMapData first, so a hand-picked request wins whatever the other flags say.
	 * For example, startHandPickDownLoad sets isPay and isStart but clears isMapData, so
	 * startHandPickDownData runs rather than downloadVipData.
	 */
	private void showUnWifiDialog() {
		final Dialog dialog = new Dialog(context);
		dialog.setTitle(R.string.mapbar_prompt);
		dialog.setMessage("您好，您当前的联网方式为手机网络！");
		dialog.setConfirmText("继续下载");
		dialog.setConfirmClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (!isMapData) {
					startHandPickDownData();
				} else if (isFree && isStart) {
					downLoadFreeData();
				} else if (isFree && isResume) {
					downLoadFreeData();
				} else if (isPay && isStart) {
					downloadVipData();
				} else if (isPay && isResume) {
					downloadVipData();
				}
			}
		});
		dialog.setCancelText("取消下载");
		dialog.setCancelClick(new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 专业版数据下载
	 */
	private void startHandPickDownData() {
		// After sending the VIP packages with action type 2005, pushes a view with action type
		// 1002 onto history without a target class.
		DataUpdateAlert.canLoadData(getContext(), new DataUpdateAlert.OnLoadResultListener() {
			@Override
			public void onResult(boolean isOk) {
				if (isOk) {
					FuncPara para = new FuncPara();
					para.setActionType(2005);
					para.setObj(mVipStoreArea.getDataPackages().toArray(new BaseDataPackage[0]));
					sendActionToDownload(para);

					ViewPara viewPara = new ViewPara();
					viewPara.setActionType(1002);
					sendActionAndPushHistory(viewPara);
				}
			}
		});
	}

	private void sendActionToDownload(FuncPara para) {
		// Redrawing right after sending lets the view show the new download state of mStoreArea.
		sendDirectAction(para);
		updateView(mStoreArea);
	}

	private void startHandPickDownLoad() {
		// Clears isMapData so the shared dialog's confirm routes to startHandPickDownData.
		if (NetInfoUtil.getInstance().isNetLinked() && !NetInfoUtil.getInstance().isWifiLinked()) {
			isFree = false;
			isPay = true;
			isStart = true;
			isResume = false;
			isMapData = false;
			showUnWifiDialog(); // 显示wifi提示框
			return;
		}
		startHandPickDownData();
	}
}
