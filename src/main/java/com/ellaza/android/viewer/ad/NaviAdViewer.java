/*
 * Shows the ad that AdManager currently holds as either a still image or a video, with a skip
 * countdown, and ends the ad task when it is done. On the first appear(), loadAd sets up the views
 * for the ad type, binds the click handlers, reports the show and posts a countdown whose onFinish
 * calls skipAd. For a video, the TextureView callback wraps the texture in a Surface and hands it
 * to playVideo. onDisappear pauses and saves playPosition, and a later appear() re-registers the
 * listener and plays again. skipAd, surface destruction and onDestroy all go through
 * releasePlayer, which nulls the player and surface so later callbacks treat them as absent.
 */
package com.ellaza.android.viewer.ad;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.InjectView;
import com.ellaza.android.bean.user.AdvertiseBean;
import com.ellaza.android.controller.AdvertiseImageChecker;
import com.ellaza.android.manager.ads.AdManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.task.AdvertiseTask;
import com.ellaza.android.task.TaskManager;
import com.ellaza.android.viewer.PageViewer;

import java.io.File;
import java.util.Locale;

/**
 * 导航过程中广告页面（支持广告类型为：图片、视频）
 *
 */
@ViewerSetting(layoutIds = R.layout.lay_ad_container)
public class NaviAdViewer extends PageViewer implements TextureView.SurfaceTextureListener {

    @InjectView(R.id.iv_ad_view)
    ImageView adImageView;
    @InjectView(R.id.tv_timer_count)
    TextView timerText;
    @InjectView(R.id.tv_wifi)
    TextView wifiText;
    @InjectView(R.id.video_view)
    TextureView videoView;
    @InjectView(R.id.iv_ad_logo)
    ImageView logoView;

    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Only "1" and "2" get their own setup in loadAd. Any other value still binds clicks, reports
     * the show and starts the 3-second timer, because isImageAd keeps its default true.
     */
    private String adType = "1";// 1 静态；2 动态(视频广告)

    private AdvertiseBean advertiseBean;
    private Bitmap adBitmap;
    private boolean isImageAd = true;// 是否为图片类型，true 图片、false 视频

    /**
     * Milliseconds from MediaPlayer.getCurrentPosition, saved by pauseVideo and passed to seekTo
     * when playback is prepared again.
     */
    private int playPosition = 0;// 视频播放进度，用于恢复视频的播放进度
    /**
     * Separates the first appear() from later ones, so a video is restarted only when the page
     * comes back.
     */
    private boolean hasAppeared = false;

    @Override
    public void appear() {
        // 初始化视图时加载广告，加载失败则跳过广告
        if (isInitView()) {
            // Any exception while loading is logged and the ad is skipped, which finishes the ad
            // task. The early return leaves hasAppeared false.
            try {
                loadAd();
            } catch (Exception e) {
                if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.WARN)) {
                    Log.e(LogTag.NEW_ADVERTISE, " -->> , this = " + this + ", e = " + e.getMessage());
                }
                skipAd();
                return;
            }
        }
        // 视频广告再次显示时，重新设置监听并继续播放
        if (!isImageAd && hasAppeared && isAttached()) {
            videoView.setSurfaceTextureListener(this);
            playVideo();
        }
        hasAppeared = true;
    }

    /**
     * 检查广告数据，加载广告，更新UI
     */
    private void loadAd() {
        advertiseBean = AdManager.getCurrentAd();
        // With no current ad, nothing is set up and no countdown is posted, so skipAd is never
        // reached from this path.
        if (advertiseBean != null) {
            adType = advertiseBean.getAdverType();
            if (adType.equals("1")) {// 图片广告
                isImageAd = true;
                videoView.setVisibility(View.GONE);
                wifiText.setVisibility(View.GONE);
                adBitmap = AdvertiseImageChecker.getInstance().loadBitmap(advertiseBean);
                // A bright image gets the black skip button and logo drawables, and any other
                // image gets the white ones.
                if (AdvertiseImageChecker.getInstance().isBright(advertiseBean)) {
                    timerText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.navi_ad_pass_black));
                    logoView.setImageResource(R.drawable.navi_ad_logo_black);
                } else {
                    timerText.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.navi_ad_pass_white));
                    logoView.setImageResource(R.drawable.navi_ad_logo_white);
                }
                adImageView.setImageBitmap(adBitmap);
            } else if (adType.equals("2")) {// 视频广告
                // The player is created here, but it gets its Surface only once
                // onSurfaceTextureAvailable runs.
                mediaPlayer = new MediaPlayer();
                isImageAd = false;
                adImageView.setVisibility(View.GONE);
                wifiText.setVisibility(View.VISIBLE);
                videoView.setSurfaceTextureListener(this);
            }
            bindClickListeners();
            // The show is uploaded once per load, before the countdown starts.
            AdManager.getInstance().uploadShowInfo(advertiseBean, false);

            // 启动跳过倒计时：图片广告3秒，视频广告10秒
            GlobalUtil.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isImageAd) {
                        new SkipCountDownTimer(3 * 1000, 1000).start();
                    } else {
                        new SkipCountDownTimer(10 * 1000, 1000).start();
                    }
                }
            });
        }
    }

    /**
     * 绑定点击事件
     */
    private void bindClickListeners() {
        adImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the view blocks a second tap from opening the link again. The click is
                // uploaded only when openJumpLink returns true.
                adImageView.setEnabled(false);
                if (openJumpLink(advertiseBean)) {
                    AdManager.getInstance().uploadClickInfo(advertiseBean, false);
                }
            }
        });

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.setEnabled(false);
                if (openJumpLink(advertiseBean)) {
                    AdManager.getInstance().uploadClickInfo(advertiseBean, false);
                }
            }
        });

        timerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipAd();
            }
        });
    }

    /**
     * 跳转外部页面
     *
     * @param advertiseBean 当前广告
     * @return 是否点击成功
     */
    private boolean openJumpLink(AdvertiseBean advertiseBean) {
        // Returns true for any non-empty link, even if startActivity throws, so the caller uploads
        // the click in that case too. An empty link returns false and does nothing.
        boolean flag = false;
        String jumpLink = advertiseBean.getJumpLink();
        if (!TextUtils.isEmpty(jumpLink)) {
            flag = true;
            try {
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(jumpLink));
                GlobalUtil.getMainActivity().startActivity(intent);
                // Reached only after the activity starts without an exception; the ad is then
                // closed.
                skipAd();
            } catch (Exception e) {
                if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.WARN)) {
                    Log.e(LogTag.NEW_ADVERTISE, " -->> , this = " + this + ", e.getMessage() = " + e.getMessage());
                }
            }
        }
        return flag;
    }

    /**
     * 跳过广告
     */
    private void skipAd() {
        // Releases the player first, then frees cached bitmaps, schedules the next fetch and
        // finishes the ad task. The timer is not cancelled, so this can run again on onFinish;
        // releasePlayer tolerates that through its null checks.
        releasePlayer();
        AdvertiseImageChecker.getInstance().recycle();// 释放内存中bitmap等资源
        AdManager.getInstance().scheduleFetch();
        TaskManager.getInstance().getTask(AdvertiseTask.class).finish();// 结束广告任务
    }

    /** 视频广告流程 ---------------------------------------------------------------------------------start */
    /**
     * surface准备好后，传到MediaPlayer,准备播放视频
     *
     * @param width          SurfaceTexture的宽
     * @param height         SurfaceTexture的高
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new texture replaces any earlier Surface, which is released first.
        if (surface != null) {
            surface.release();
        }
        surface = new Surface(surfaceTexture);
        // The player is null after releasePlayer or a failed playVideo, and then no playback
        // starts.
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
            playVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    /**
     * Surface销毁时，释放播放器
     */
    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releasePlayer();
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    /**
     * 页面销毁，释放
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        releasePlayer();
    }

    /**
     * 页面失焦，暂停视频播放
     */
    @Override
    public void onDisappear() {
        super.onDisappear();
        pauseVideo();
    }

    /**
     * 暂停视频播放
     */
    private void pauseVideo() {
        // The position is saved only while playing, so pausing twice keeps the first saved
        // position.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            playPosition = mediaPlayer.getCurrentPosition();
            mediaPlayer.pause();
        }
    }

    /**
     * 释放播放器
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            // The player is stopped, released and nulled, so later surface callbacks and playVideo
            // see it as absent.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    /**
     * 播放视频
     */
    private void playVideo() {
        try {
            // The video is read from AdManager.adDir joined with the ad's file name. If the file
            // is missing, nothing plays and no error is raised.
            File file = new File(AdManager.adDir + "/" + advertiseBean.getAdverFileName());
            if (file.exists()) {
                // An existing player is reset and reused; a null one, for example after
                // releasePlayer, is created anew.
                if (mediaPlayer == null) {
                    mediaPlayer = new MediaPlayer();
                } else {
                    mediaPlayer.reset();
                }
                if (surface != null) {
                    mediaPlayer.setSurface(surface);
                }
                mediaPlayer.setDataSource(file.getAbsolutePath());
                mediaPlayer.setLooping(false);
                mediaPlayer.prepare();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        // 从上次保存的位置处开始播放
                        mediaPlayer.seekTo(playPosition);
                        mediaPlayer.start();
                    }
                });
            }
        } catch (Exception e) {
            if (Log.isLoggable(LogTag.NEW_ADVERTISE, Log.WARN)) {
                Log.e(LogTag.NEW_ADVERTISE, " -->> , this = " + this + ", e = " + e.getMessage());
            }
            // On any failure the player is released and nulled, so the next playVideo builds a
            // fresh one.
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
    /** 视频广告流程 ---------------------------------------------------------------------------------end */

    /** 倒计时 逻辑 ---------------------------------------------------------------------------------start */
    class SkipCountDownTimer extends CountDownTimer {
        // 总毫秒数
        long millisInFuture;
        // 时间间隔
        long countDownInterval;

        public SkipCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.millisInFuture = millisInFuture;
            this.countDownInterval = countDownInterval;
        }

        // 用来显示时间变化
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so a tick with 2999 ms left shows 2.
            timerText.setText(String.format(Locale.CHINA, "跳过广告(%d)", millisUntilFinished / 1000));
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the ad is skipped exactly as if the skip text had been
            // tapped.
            skipAd();
        }
    }
    /** 倒计时 逻辑 ---------------------------------------------------------------------------------end */
}
