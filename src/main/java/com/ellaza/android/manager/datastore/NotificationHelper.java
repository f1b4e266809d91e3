/*
 * Builds and posts three kinds of system notification: a location message
 * (WECHAT_NOTIFICATION_ID), a received destination (SEND_TO_CAR_NOTIFICATION_ID) and an APK update
 * with download progress. The single instance is created at class load. Its constructor reads
 * channel ids and names through GlobalUtil.getContext, so that context must exist before first
 * use. Every post goes through notifyChannel, which creates the channel when needed before
 * notifying. The update flow shares the notification field: showUpdateNotification must run before
 * updateProgress and showUpdateFinished, which edit its content view and repost it under the same
 * id.
 */
package com.ellaza.android.manager.datastore;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.ellaza.android.MainActivity;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.query.bean.Poi;

public class NotificationHelper {

    public static final String DATASTORE_NOTIFY = "datastore_notify";

    public static final String WECHAT_MESSAGE = "wechat_message";

    public static final String SEND_2_CAR_MESSAGE = "send_2_car_message";

    public static final String UPDATE_NEW_VERSION = "update_new_version";


    /**
     * Fixed ids let a later post replace the shown notification and let the cancel methods remove
     * it.
     */
    public static final int WECHAT_NOTIFICATION_ID = 1048595;

    public static final int SEND_TO_CAR_NOTIFICATION_ID = 1048596;

    public static final int UPDATE_NOTIFICATION_ID = 1048597;

    private static NotificationHelper instance;


    static {
        // Created eagerly at class load, which runs the constructor and its resource reads at that
        // moment.
        instance = new NotificationHelper();
    }

    public static NotificationHelper getInstance() {
        return instance;
    }

    private  NotificationManager notificationManager;

    private final String sendToCarChannelId;
    private final String sendToCarChannelName;

    private final String wechatChannelId;
    private final String wechatChannelName;

    private final String updateChannelId ;
    private final String updateChannelName;



    /**
     * Holds the update notification between showUpdateNotification and the later progress and
     * finish calls; it is null until the first showUpdateNotification.
     */
    private Notification notification;

    private NotificationHelper() {
        Context context = GlobalUtil.getContext();
        notificationManager = (NotificationManager) context.getSystemService(Context
                .NOTIFICATION_SERVICE);

        // Each pair supplies the channel id used by the builder and the name notifyChannel uses if
        // it has to create that channel.
        sendToCarChannelId = context.getString(R.string.send_to_car_channel_id);
        sendToCarChannelName = context.getString(R.string.send_to_car_chanel_name);

        wechatChannelId = context.getString(R.string.send_wechat_channel_id);
        wechatChannelName = context.getString(R.string.send_wechat_chanel_name);

        updateChannelId = context.getString(R.string.new_apk_update_channel_id);
        updateChannelName = context.getString(R.string.new_apk_update_chanel_name);

    }


    /**
     * 显示微信位置消息的通知信息
     */
    public void showWechatNotification(Context context, String poiInfo, String poiName) {

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(WECHAT_MESSAGE, poiInfo);
        // All three intents target MainActivity and differ only in extras; this one uses its own
        // request code. FLAG_CANCEL_CURRENT cancels the previously issued wechat pending intent, so
        // only the newest one stays valid.
        PendingIntent contentIntent = PendingIntent.getActivity(context, WECHAT_NOTIFICATION_ID, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // Auto-cancels when tapped and asks for the default sound.
        Notification notification = new NotificationCompat.Builder(context, wechatChannelId)
                .setSmallIcon(R.drawable.icon_small)
                .setLargeIcon(BitmapFactory.decodeResource(GlobalUtil.getResources(), R.drawable.icon))
                .setContentTitle("来自微信的位置消息")
                .setContentText("导航去" + poiName)
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND)
                .build();
        notifyChannel(notification, wechatChannelId, wechatChannelName, WECHAT_NOTIFICATION_ID);

    }

    /**
     * 取消已经在显示的微信位置消息的通知信息
     */
    public void cancelWechatNotification() {
        notificationManager.cancel(WECHAT_NOTIFICATION_ID);
    }

    public void showSendToCarNotification(Context context, Poi poi) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(SEND_2_CAR_MESSAGE,poi);
        // Request code 0 is shared with showUpdateFinished. Both intents target MainActivity and
        // differ only in extras, which do not tell pending intents apart, so FLAG_CANCEL_CURRENT
        // here also cancels an outstanding update-finished intent, and the reverse.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent
                .FLAG_CANCEL_CURRENT);

        String appName = context.getResources().getString(com.ellaza.enavi.ar.jni.R.string.app_name);

        // Not auto-cancelled, so it stays until cancelSendToCarNotification or another post with
        // the same id.
        Notification notification = new NotificationCompat.Builder(context, sendToCarChannelId)
                .setSmallIcon(R.drawable.icon_small)
                .setLargeIcon(BitmapFactory.decodeResource(GlobalUtil.getResources(), R.drawable.icon))
                .setContentTitle(appName)
                .setContentText("收到目的地\"" + poi.getName() + "\",点击规划路线")
                .setContentIntent(contentIntent)
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_SOUND)
                .build();

        notifyChannel(notification, sendToCarChannelId, sendToCarChannelName, SEND_TO_CAR_NOTIFICATION_ID);

    }

    public void cancelSendToCarNotification() {
        notificationManager.cancel(SEND_TO_CAR_NOTIFICATION_ID);
    }


    /**
     * 显示升级新版本的通知信息
     *
     * @param context
     */
    public void showUpdateNotification(Context context ) {

        // updateProgress and showUpdateFinished later edit this layout through the built
        // notification's contentView and repost it.
        RemoteViews contentView = new RemoteViews(context.getPackageName(),
                R.layout.lay_update_apk_notification);
        contentView.setImageViewResource(R.id.update_apk_notification_icon,R.drawable.icon);



        // setOnlyAlertOnce keeps the frequent reposts from updateProgress from alerting again.
        notification = new NotificationCompat.Builder(context, updateChannelId)
                .setSmallIcon(R.drawable.icon_small)
                .setLargeIcon(BitmapFactory.decodeResource(GlobalUtil.getResources(), R.drawable.icon))
                .setCustomContentView(contentView)
                .setWhen(System.currentTimeMillis())
                .setOnlyAlertOnce(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .build();
        notifyChannel(notification, updateChannelId, updateChannelName, UPDATE_NOTIFICATION_ID);
    }


    /**
     * 更新新版本下载的进度
     *
     * @param progress
     */
    public void updateProgress(int progress) {

        // Requires showUpdateNotification to have run first, because notification must be
        // non-null. Only even percentages repost: for example, 37 is skipped, while 38 shows 38%
        // with the bar at 38 of 100.
        if (progress % 2 == 0) {
            notification.contentView.setTextViewText(R.id.tv_download_progress,progress + "%");
            notification.contentView.setProgressBar(R.id.tv_download_progressBar, 100, progress,
                    false);
            notifyChannel(notification, updateChannelId, updateChannelName, UPDATE_NOTIFICATION_ID);
        }
    }


    /**
     * 新版本下载完成更新通知
     *
     * @param context
     * @param apkPath
     */
    public void showUpdateFinished(Context context, String apkPath) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(UPDATE_NEW_VERSION, apkPath);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent
                .FLAG_CANCEL_CURRENT);

        String appName = context.getResources().getString(com.ellaza.enavi.ar.jni.R.string.app_name);
        // Tapping the finished notification opens MainActivity with the APK path under
        // UPDATE_NEW_VERSION.
        notification.contentIntent = contentIntent;

        // Hides the bar and the percentage and shows the done view in the same layout. The repost
        // under the same id then replaces the progress notification.
        notification.contentView.setViewVisibility(R.id.tv_download_progressBar, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_download_progress, View.GONE);
        notification.contentView.setViewVisibility(R.id.tv_download_ok, View.VISIBLE);
        notification.contentView.setTextViewText(R.id.tv_download_title, appName);

        notifyChannel(notification, updateChannelId, updateChannelName, UPDATE_NOTIFICATION_ID);

    }

    public void cancelUpdateNotification() {
        notificationManager.cancel(UPDATE_NOTIFICATION_ID);
    }


    public void notifyChannel(Notification notification,String channelId, String channelName,
                              int id) {

        // Channels exist only from Android 8.0 (API 26); below that the notification is posted
        // directly.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // A channel is created only the first time its id is seen. Later calls reuse it, so
            // name or setting changes made here do not reach a channel that already exists.
            if (notificationManager.getNotificationChannel(channelId)==null){
                // Under Android's channel rules, low importance means these notifications make no
                // sound, even though the builders request DEFAULT_SOUND.
                NotificationChannel channel = new NotificationChannel(channelId, channelName,
                        NotificationManager.IMPORTANCE_LOW);
                channel.setShowBadge(false);
                channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                notificationManager.createNotificationChannel(channel);
            }

        }
        // Posting with an id that is already shown replaces that notification.
        notificationManager.notify(id, notification);
    }
}
