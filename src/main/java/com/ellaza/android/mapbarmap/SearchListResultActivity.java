/*
 * Shows one page of search results, taken from ResultContainer's static fields, as a list that
 * also holds ad rows and previous/next page rows, and hands the tapped result back to the calling
 * activity. Tapping a page row changes ResultContainer.mPageIndex, rewrites the stored search URL
 * to that page and fetches it through MapHttpHandler. The download listener parses the reply into
 * ResultContainer.search_results and posts message 0 or 1 to mHandler. mHandler then either
 * rebuilds the adapter and title, or puts the old page index back and shows a toast.
 * mLastPageIndex must be saved before the index changes, because failure and cancel both restore
 * it.
 */
package com.ellaza.android.mapbarmap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.ads.AdView;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.datamodel.DataAnalysis;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerStateListener;
import com.ellaza.android.mapbarmap.util.Utils;

import java.util.Vector;

/**
 * 搜索结果列表页
 */
public class SearchListResultActivity extends MSubActivity implements
		OnClickListener, OnItemClickListener {
	private ListView lv_search_result_list;
	/**
	 * Message codes for mHandler. downloadEnd sets them to 0 for success and 1 for failure before
	 * sending, so they line up with the two switch cases.
	 */
	private int okFlag = 0;
	private int errFlag = 0;
	private ProgressDialog mProgressDialog;// 数据的请求的状态信息提示对话框
	/**
	 * Last HTTP status reported by the state listener. It is read only to pick the failure toast
	 * text.
	 */
	private int currentHttpState = 0;
	private int mLastPageIndex = 0;// 翻页前的页码

	/**
	 * Created without an explicit Looper, so it runs on the thread that builds the activity.
	 * Network callbacks post here instead of touching views directly. It always dismisses the
	 * progress dialog first, and swallows any exception from that in case the dialog is already
	 * gone.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try{
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
			} catch (Exception ex){
			}
			switch (msg.what) {
			case 0:
				setInfo();
				break;
			case 1:
				// Undoes the page change made in onItemClick so the title and the next page tap
				// start again from the page still on screen.
				ResultContainer.mPageIndex = mLastPageIndex;
				String mText = getString(R.string.connect_service_fail);
				// A 200 status means the server answered but no results could be parsed, so the
				// data-failure text is used in place of the connection-failure text.
				if (currentHttpState == 200) {
					mText = getString(R.string.get_data_fail);
				}
				Toast toast = Toast.makeText(SearchListResultActivity.this,
						mText, Toast.LENGTH_SHORT);
				toast.show();
				break;
			}
		}
	};

	/**
	 * 当Actiivty第一次创建时调用
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_search_list);
		setTitle();

		/* 注册其它必要资源 */
		lv_search_result_list = (ListView) findViewById(R.id.lv_search_result_list);
		lv_search_result_list.setAdapter(new ResultAdapter(this,
				ResultContainer.search_results));
		lv_search_result_list.setOnItemClickListener(this);
	}

	/**
	 * The back key leaves through here: it sets mStateTarget to 2, calls
	 * ResultContainer.destroy(1) and returns RESULT_CANCELED with no data.
	 */
	private void backActivity() {
		ResultContainer.mStateTarget = 2;// 设置返回的动作
		ResultContainer.destroy(1);
		setResult(RESULT_CANCELED, null);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backActivity();
			value = true;
			break;
		default:
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}



	/**
	 * 返回选择条目的结果
	 * 
	 * @param position
	 */
	private void returnResult(int position) {
		// The list position has already been turned into a 0-based index into search_results by
		// onItemClick. The caller reads it from the POI_LIST_POSITION extra.
		Intent intent = new Intent();
		/* 设置本页的跳转页，详情页 */
		ResultContainer.mDetailTarget = 1;
		ResultContainer.mStateTarget = 1;
		intent.putExtra("POI_LIST_POSITION", position);
		setResult(RESULT_OK, intent);
		finish();
	}

	private void loadData() {
		// Always requests dataType 2, the only type downloadEnd handles, and passes both tip
		// strings so the progress dialog is shown.
		String url = getUrl();
		getDataFromNet(url, 3, 0, 2, "请稍等",
				"正在搜索中...");
	}

	@Override
	public void onClick(View v) {
	}

	private void setInfo() {
		// Called on the UI thread after a successful page load. A fresh adapter is needed because
		// ResultAdapter copies the page counters when it is built.
		setTitle();
		lv_search_result_list.setAdapter(new ResultAdapter(this,
				ResultContainer.search_results));
	}

	public void setTitle() {
		// Joins type and keyword with a space when both are set, otherwise uses whichever one is
		// set. For example, type "A" with keyword "B" on page 2 of 5 gives the title 搜索结果2/5：“A
		// B”.
		String toastWord = "";
		if (ResultContainer.searchKey_data != null) {
			String keyword = ResultContainer.searchKey_data.getKeyword();
			DebugManager.println("SearchListResultActivity", "keyword="+keyword);
			String type = ResultContainer.searchKey_data.getType();
			DebugManager.println("SearchListResultActivity", "type="+type);
			if (!"".equals(type)) {
				toastWord = type;
				if (!"".equals(keyword)) {
					toastWord += (" " + keyword);// 加入分离符好看
				}
			} else if (!"".equals(keyword)) {
				toastWord = keyword;
			}
		}

		StringBuilder title = new StringBuilder();
		title.append("搜索结果");
		if (ResultContainer.search_results == null|| ResultContainer.search_results.isEmpty()) {
			title.append("：未找到“" + toastWord + "”相关的信息");
		} else {
			title.append(ResultContainer.mPageIndex).append("/")
					.append(ResultContainer.mTotalPage).append("：“")
					.append(toastWord + "”");
		}
		setTitle(title.toString());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Row layout: position 0 is an ad, 1..n are results, n+1 is an ad, and any rows after that
		// are page rows. For example, with 10 results on page 2 of 5, position 12 goes back a page
		// and position 13 goes forward. On page 1, position 12 goes forward.
		if (ResultContainer.search_results != null) {
			if (position > 0 && position - 1 < ResultContainer.search_results
					.size()) {
				returnResult(position - 1);
			} else if (position >= ResultContainer.search_results
					.size() + 2) {// 点击翻页
				mLastPageIndex = ResultContainer.mPageIndex;
				if (ResultContainer.mPageIndex > 1
						&& position == ResultContainer.search_results
								.size() + 2) {
					ResultContainer.mPageIndex--;
				} else {
					ResultContainer.mPageIndex++;
				}
				loadData();
			}
		}
	}

	/**
	 * 列表框的适配器，主要负责数据的分配和处理
	 * 
	 */
	private class ResultAdapter extends BaseAdapter {
		/**
		 * Builds the list rows around one page of POIs. Its counters are copied from
		 * ResultContainer when it is built, so they do not track later changes.
		 */
		private LayoutInflater mInflater;

		/* 保存解析后的结果 */
		private Vector<POIObject> mPois = null;

		private int mCount;

		private int nTotalPage = 0;// 总的页数

		private int nCurrentPage = 0;// 当前页

		private int nCurrentCount = 0;// 当前结果数目

		public ResultAdapter(Context context, Vector<POIObject> vPois) {
			mInflater = LayoutInflater.from(context);
			mPois = vPois;
			if (mPois != null) {
				nTotalPage = ResultContainer.mTotalPage;
				nCurrentPage = ResultContainer.mPageIndex;
				nCurrentCount = mPois.size();
				if (nTotalPage == 1) {
					// Adds two ad rows, plus page rows only where they exist. One page gives n+2
					// rows. The first or last page gives n+3, with a single page row. A middle
					// page gives n+4, with both page rows. For example, 10 results on page 1 of 5
					// gives 13 rows.
					mCount = nCurrentCount + 4 - 2;
				} else if (nCurrentPage == 1|| nCurrentPage == nTotalPage) {
					mCount = nCurrentCount + 4 - 1;
				} else {
					mCount = nCurrentCount + 4;
				}
			} else {
				mCount = 0;
			}
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not a POI. Callers look up results by index in
			// ResultContainer.search_results.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Result rows reuse convertView through the ViewHolder tag. This relies on
			// getItemViewType so that recycled views never cross between row kinds.
			if (position > 0 && position - 1 < nCurrentCount) {
				ViewHolder holder;

				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.result_list_item, null);
					holder = new ViewHolder();
					holder.text1 = (TextView) convertView.findViewById(R.id.text1);
					holder.text2 = (TextView) convertView.findViewById(R.id.text2);
					holder.text3 = (TextView) convertView.findViewById(R.id.text3);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				if (mPois != null && position - 1 < mPois.size()) {
					final POIObject poi = mPois.elementAt(position - 1);
					String name = Utils.formatStr(poi.getName());
					if ("".equals(name)) {
						// Falls back to the line name when the POI has no name.
						name = Utils.formatStr(poi.getLineName());
					}
					String address = Utils.formatStr(poi.getAddress());
					boolean bIndexShow = true;

					/* 针对公交的特殊处理 */
					if (ResultContainer.mLocalDetailType == 1
							|| ResultContainer.mLocalDetailType == 2) {
						bIndexShow = false;
						// Only applies when the number field is non-empty and parses to a non-zero
						// value. Type 2 shows the optional total length followed by the stop
						// count. Type 1 shows the address followed by the line count.
						if (!"".equals(poi.getNumber())
								&& Utils.str2Int(poi.getNumber()) != 0) {
							StringBuilder sb = new StringBuilder();
							if (ResultContainer.mLocalDetailType == 2) {
								if (poi.getDis() > 0) {
									String distance = Utils.formatKM(poi.getDis());
									sb.append("全长:").append(distance).append(" ");
								}
								sb.append(poi.getNumber()).append("站");
							} else if (ResultContainer.mLocalDetailType == 1) {
								sb.append(address).append("(")
										.append(poi.getNumber()).append("条线路)");
							}
							address = sb.toString();
						}
					}

					/* 将搜索的关键字标出 */
					Spanned tmpName = formatHightLight(position, name, bIndexShow);
					// formatHightLight returns null when no character matches the keyword, so the
					// plain name is used, with a "position." prefix only when indexes are shown.
					if (tmpName != null && !"".equals(tmpName)) {
						holder.text1.setText(tmpName);
					} else {
						if (bIndexShow) {
							holder.text1.setText(position + "." + name);
						} else {
							holder.text1.setText(name);
						}
					}
					holder.text2.setText(address);

					// Direction and distance are shown only for POIs without a number and with a
					// positive distance. Otherwise the text is cleared so a recycled row does not
					// keep an old value.
					if ("".equals(poi.getNumber()) && poi.getDis() > 0) {
						holder.text3.setVisibility(View.VISIBLE);
						holder.text3.setText(poi.getDirection()
								+ Utils.formatKM(poi.getDis()));
					} else {
						holder.text3.setText("");
					}
					final ImageView ivNav = (ImageView) convertView
							.findViewById(R.id.icon2);
					if (ResultContainer.mLocalDetailType == 2) {
						ivNav.setVisibility(View.GONE);
					} else {
						ivNav.setVisibility(View.VISIBLE);
					}
					ivNav.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							/* 利用经纬度点进行导航 */
							StringBuilder sb = new StringBuilder();
							// Coordinates are stored scaled by 100000 and are divided back into
							// degrees. For example, lon 11639000 becomes 116.39. The intent is
							// sent with FLAG_ACTIVITY_NEW_TASK, and any failure to start it is
							// swallowed.
							sb.append("nav:").append(poi.getName()).append(",")
									.append(poi.getLon() / 100000.0)
									.append(",")
									.append(poi.getLat() / 100000.0);
							try {
								Intent MapIntent2 = new Intent(
										Intent.ACTION_VIEW,
										Uri.parse(sb.toString()));
								MapIntent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								v.getContext().startActivity(MapIntent2);
							} catch (Exception ex) {
							}
						}
					});
				}
			}else if(position == 0){
				// Ad rows are set up only when first inflated. A recycled ad row is returned as it
				// is, keeping the keyword it was given.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.search_list_ad_item, null);
					ViewAdHolder adHolder = new ViewAdHolder();
					adHolder.ad =  (AdView)convertView.findViewById(R.id.ad_search_list);
					if (ResultContainer.searchKey_data != null) {
						adHolder.ad.setKeyWord(ResultContainer.searchKey_data.getKeyword());
					}
					adHolder.ad.setVisibility(View.VISIBLE);
					convertView.setTag(adHolder);
				}
			}else if(position == nCurrentCount+1){
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.search_list_ad_item, null);
					ViewAdHolder adHolder = new ViewAdHolder();
					adHolder.ad =  (AdView)convertView.findViewById(R.id.ad_search_list);
					adHolder.ad.setKeyWord(null);
					adHolder.ad.setVisibility(View.VISIBLE);
					convertView.setTag(adHolder);
				}
			}else if (nTotalPage > 1) {
				ViewPageHolder pgHolder;

				// The same rule as onItemClick: the first page row means previous only when the
				// current page is above 1. Every other page row means next.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.page_list_item,null);
					pgHolder = new ViewPageHolder();
					pgHolder.pageState = (TextView) convertView.findViewById(R.id.page_btn);
					convertView.setTag(pgHolder);
				} else {
					pgHolder = (ViewPageHolder) convertView.getTag();
				}

				if (nCurrentPage > 1 && position == nCurrentCount + 2) {
					pgHolder.pageState.setText(R.string.previous_page);
				} else {
					pgHolder.pageState.setText(R.string.next_page);
				}
			}else {
				// 构造一个空条目
				if (convertView == null) {
					convertView = mInflater
							.inflate(R.layout.result_list_item, null);
				}
			}
			// Gives each row its list position as its view id.
			convertView.setId(position);
			return convertView;
		}

		@Override
		public int getItemViewType(int position) {
			// Type 0 is the top ad, type 1 a result, type 2 the bottom ad and type 3 a page or
			// blank row. Recycling depends on these matching the branches in getView.
			if (position == 0) {
				return 0;
			} else if (position > 0 && position - 1 < nCurrentCount) {
				return 1;
			} else if (position == nCurrentCount + 1) {
				return 2;
			}
			return 3;
		}

		public int getViewTypeCount() {
			// Three types cover a single page (two ad kinds and results). Multi-page lists add the
			// page-row type.
			if (mCount == 0) {
				return 2;
			} else {
				if (nTotalPage == 1) {
					return 3;
				} else {
					return 4;
				}
			}
		}

		class ViewHolder {
			TextView text1;
			TextView text2;
			TextView text3;
		}
		class ViewAdHolder {
			AdView ad;
		}
		class ViewPageHolder {
			TextView pageState;
		}
	}

	/**
	 * 编辑结果中显示关键字
	 * 
	 * @param strWord
	 *            原结果字符串
	 * @return Spanned 高亮显示的字符串
	 */
	private Spanned formatHightLight(int position, String strWord,
			boolean indexShow) {
		if (strWord == null) {
			return null;
		} else {
			// Compares the name one character at a time. Any character that appears anywhere in
			// the keyword is wrapped in a red font tag. For example, keyword "ab" and name "cab"
			// at position 3 give "3.c" with a and b in red.
			StringBuffer sb = new StringBuffer();
			if (position != -1 && indexShow) {
				sb.append(position).append(".");
			}
			boolean bMatch = false;
			if ((ResultContainer.searchKey_data != null)
					&& (ResultContainer.searchKey_data.getKeyword() != null)) {
				String redName = ResultContainer.searchKey_data.getKeyword();
				String strTmp;
				for (int i = 0; i < strWord.length(); i++) {
					strTmp = strWord.substring(i, i + 1);
					if (redName.indexOf(strTmp) != -1) {
						bMatch = true;
						sb.append("<font color=\"#FF0000\">").append(strTmp)
								.append("</font>");
					} else {
						sb.append(strTmp);
					}
				}

			}
			return bMatch ? Html.fromHtml(sb.toString()) : null;
		}
	}

	/**
	 * 判断某个点是否是有效值
	 * 
	 * @param pt
	 * @return
	 */
	private boolean isAvailPoint(Point pt) {
		if (pt == null) {
			return false;
		} else {
			// A point is valid only when both coordinates are non-zero, so (5,0) is rejected.
			return (pt.x != 0 && pt.y != 0);
		}
	}

	public String getUrl() {
		String url = "";
		// The stored URL is for page 1, and "&pn=1" is replaced with the current page. For
		// example, page 3 gives "&pn=3". The result is empty when no search URL is stored.
		if (ResultContainer.mSearchUrl != "") {
			url = ResultContainer.mSearchUrl;
			url = url.replace("&pn=1", ("&pn=" + ResultContainer.mPageIndex));
		}
		DebugManager.println("SearchListResultActivity", "url="+url);
		return url;
	}

	/**
	 * 从网络中获取数据
	 * 
	 * @param url
	 *            地址
	 * @param resultType
	 *            返回的结果类型
	 * @param tips1
	 *            提示框的标题
	 * @param tips2
	 *            提示框的内容
	 */
	public void getDataFromNet(String url, int resultType, int methodType,
			final int dataType, String tips1, String tips2) {
		// resultType and methodType are only passed to MapHttpHandler. The dialog appears only
		// when both tip strings are non-null.
		final HttpHandler http = new MapHttpHandler(this, resultType, methodType);
		DebugManager.println("SearchListResultActivity", "url="+url);
		if (tips1 != null && tips2 != null) {
			showProgressDialog(http, tips1, tips2);
		}
		http.setRequestUrl(url);
		http.setHttpHandlerListener(new HttpHandlerStateListener() {
			@Override
			public void setHttpResponseState(HttpHandler http, int state) {
				// Records the response status for mHandler's choice of failure message.
				currentHttpState = state;
				DebugManager.println("SearchListResultActivity", "currentHttpState="+currentHttpState);
			}
		});
		http.setHttpListener(new HttpConnectionListener() {
			@Override
			public void downloadEnd(HttpHandler http, Object data) {
				// Only dataType 2 is handled. Any other type ends without posting a message, so a
				// dialog shown for it is never dismissed by mHandler.
				if (dataType == 2) {
					okFlag = 0;
					errFlag = 1;
				}
				if (data != null) {
					if (dataType == 2) {
						Vector<POIObject> vPois = DataAnalysis.getREQ_POI_LIST2((String) data);
						// An empty or unparsable list counts as failure and leaves the previous
						// results in place.
						if (vPois != null && !vPois.isEmpty()) {
							ResultContainer.search_results = vPois;
							mHandler.sendEmptyMessage(okFlag);
						} else {
							mHandler.sendEmptyMessage(errFlag);
						}
					}
				} else if (dataType == 2) {
					mHandler.sendEmptyMessage(errFlag);
				}
			}
		});
		http.execute();
	}

	/**
	 * 显示等待的提示信息
	 * 
	 * @param http
	 * @param title
	 *            提示框的标题
	 * @param msg
	 *            提示的内容
	 */
	private void showProgressDialog(final HttpHandler http, String title,
			String msg) {
		// One dialog is reused for every request. Only its text and key listener are reset for
		// each call.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		if (msg != null) {
			if (title != null && !"".equals(title.trim())) {
				mProgressDialog.setTitle(title);
			}
			mProgressDialog.setMessage(msg);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setCancelable(true);
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent evnet) {
					boolean bReturn = false;
					// Back cancels the running request and restores the previous page index. It
					// returns false, so the cancelable dialog also closes itself. The search key
					// is consumed so it cannot interrupt the wait.
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (http != null) {
							http.cancel(true);
						}
						ResultContainer.mPageIndex = mLastPageIndex;
					} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						bReturn = true;
					}
					return bReturn;
				}
			});
			mProgressDialog.show();
		}
	}
}
