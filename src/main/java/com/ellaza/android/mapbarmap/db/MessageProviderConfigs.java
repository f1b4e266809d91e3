package com.ellaza.android.mapbarmap.db;

import android.net.Uri;
import android.provider.BaseColumns;

import com.ellaza.android.util.ViewUtils2;

/**
 * Authority, URIs and column names shared by MessageProvider and MessageProviderUtil.
 */
public final class MessageProviderConfigs {

	/**
	 * Both content URIs and MessageProvider's UriMatcher are built from this string, so changing
	 * it moves all of them together.
	 */
	public static final String AUTHORITY = "com.ellaza.android.mapbarmap.db.MessageProvider";

	public static final int SUCCESS_FLAG = 0;
	public static final int REPEAT_FLAG = 1;
	public static final int FAILED_FLAG = 2;

	/**
	 * _ID below hides BaseColumns._ID. Message._ID is "id" while BaseColumns._ID stays "_id", so
	 * code naming "_id" literally refers to a different column.
	 */
	public static final class Message implements BaseColumns {

		/**
		 * The content:// style URL for this table 车机版消息表
		 */
		public static final Uri CAR_CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/car_message"); 

		/**
		 * The content:// style URL for this table 手机版消息表
		 */
		public static final Uri PHONE_CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/phone_message"); 

		/**
		 * The MIME type of {@link #getContentUri()} providing a directory of message.
		 */
		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.mapbar.android.message";

		/**
		 * The MIME type of a {@link #getContentUri()} sub-directory of a single message.
		 */
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.mapbar.android.message";

		/**
		 * The ID 列名
		 */
		public static final String _ID = "id"; 

		/**
		 * The 服务器ID 列名
		 */
		public static final String SERVER_ID = "serverid"; 

		/**
		 * The 同步状态 列名
		 */
		public static final String SYNCHRO_STATE = "synchrostate"; 

		/**
		 * The 用户ID 列名
		 */
		public static final String USER_ID = "user_id"; 

		/**
		 * The 纬度 列名
		 */
		public static final String LATITUDE = "latitude"; 

		/**
		 * The 经度 列名
		 */
		public static final String LONGITUDE = "longitude";

		/**
		 * The POI名称 列名
		 */
		public static final String POI_NAME = "poi_name"; 

		/**
		 * The POI地址 列名
		 */
		public static final String POI_ADDRESS = "poi_address"; 

		/**
		 * The 更新时间 列名
		 */
		public static final String UPDATE_TIME = "update_time"; 

		/**
		 * The 接收时间 列名
		 */
		public static final String RECEIVE_TIME = "receive_time"; 

		/**
		 * The 默认排列方式
		 */
		public static final String DEFAULT_SORT_ORDER = "id"; 

		/**
		 * The nid 列名
		 */
		public static final String NID = "nid";

		/**
		 * The 是否站点 列名
		 */

		public static final String ISSTATION = "isstation";


		/**
		 * 接收时间
		 */
		public static final String RECIECETIME = "recievetime";

		/**
		 * 常用地址标识 列名
		 */
		public static final String OFTEN_ADDRESS_TRENCH = "state";

		/**
		 * 个性化收藏夹名称
		 */
		public static final String CUSTOM_NAME = "oftenaddressname";

		/**
		 * 发件人
		 */
		public static final String FROMUSER = "fromuser";

		/**
		 * 收件人
		 */
		public static final String TOUSER = "touser";

		/**
		 * 发送时间
		 */
		public static final String SENDTIME = "sendtime";
		/**
		 * 兴趣点分类标识
		 */
		public static final String CATEGORY_FLAG = "poiflag";
		/**
		 * 兴趣点描述
		 */
		public static final String POIDETAIL = "poidetail";
		/**
		 * 兴趣点城市
		 */
		public static final String POICITY = "poicity";
		/**
		 * 兴趣点联系电话
		 */
		public static final String POIPHONE = "poiphone";
		/**
		 * 兴趣点备注
		 */
		public static final String POIMARK = "poimark";
		/**
		 * 兴趣点url链接
		 */
		public static final String POILINK = "poilink";
		/**
		 * 兴趣点类型
		 */
		public static final String POITYPE = "poitype";

		/**
		 * Holds only constants and is never instantiated.
		 */
		private Message() {
		}

		/**
		 * Every MessageProviderUtil call goes through here. Car and phone builds therefore read
		 * and write separate tables.
		 */
		public static Uri getContentUri() {
			if (ViewUtils2.isCarVersion()) {
				return CAR_CONTENT_URI;
			} else {
				return PHONE_CONTENT_URI;
			}
		}

		/**
		 * A cursor queried with this array as projection returns its columns in this order.
		 */
		public static final String[] project = new String[] {
				_ID, USER_ID, LATITUDE,
				LONGITUDE, POI_NAME, POI_ADDRESS,  UPDATE_TIME,
				RECEIVE_TIME };
	}

}
