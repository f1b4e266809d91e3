/*
 * Draws and drives the tap-to-talk record button in group navigation. On first view creation,
 * appear installs a RecordButtonDrawable as the content view's background, along with a touch
 * listener. A press inside the drawn button either starts recording once audio permission is
 * granted or asks VoiceController to stop. The recording flag is shared by the listener,
 * onStopRecording, onDisappear and view changes, and each reset also stops the drawable's pulse
 * animation. The drawable's draw stores the button center that containsPoint later hit-tests
 * against, and the pulse animator feeds currentRadius into every redraw.
 */
package com.ellaza.android.viewer.groupnavi;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.AnnotationPanelController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.controller.VoiceController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.view.BaseView;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.page.groupnavi.GroupChatPage;
import com.ellaza.android.page.navi.NaviCenterPage;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.permission.PermissionCallback;
import com.ellaza.android.util.permission.PermissionManager;
import com.ellaza.android.viewer.BaseViewer2;
import com.umeng.social.UMengAnalysis;

import java.lang.annotation.Annotation;

@ViewerSetting(layoutClasses = {BaseView.class, BaseView.class})
public class RecordActionViewer extends BaseViewer2 implements AnnotationProvider {
    
    // Length in milliseconds of one pulse cycle from baseRadius out to maxRadius.
    private static final int ANIMATION_DURATION = 1200;
    // Built once in the static block; each constructor uses it to create the initialization join
    // point.
    private static org.aspectj.lang.JoinPoint.StaticPart initializationPart = null;
    private AnnotationProvider annotationProvider;
    // Set true only in the permission-granted callback. Cleared by onStopRecording, onDisappear,
    // or a view change in appear.
    private boolean recording;
    // Button diameter in pixels. The drawable halves it to get baseRadius.
    private int buttonSize;
    // When true, draw places the circle near the bottom edge of the bounds instead of the center.
    // The value is read on each draw.
    private boolean bottomAligned;
    
    static {
        createStaticPart();
    }
    
    // 构造切面所需的静态连接点信息
    private static void createStaticPart() {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("RecordActionViewer.java", RecordActionViewer.class);
        initializationPart = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.groupnavi.RecordActionViewer", "", "", ""), 54);
    }
    
    @Override
    public Annotation getAnnotation(Class annotationType) {
        if (annotationProvider == null) {
            // On the first lookup, asks RecordActionViewerAspect for a provider tied to this
            // instance; later lookups reuse it.
            annotationProvider = RecordActionViewerAspect.getInstance().createAnnotationProvider(this);
        }
        return annotationProvider.getAnnotation(annotationType);
    }
    
    public RecordActionViewer() {
        super();
        // The join point is created before the body runs, and the finally block makes sure
        // onViewerConstructed is called even if the size computation throws.
        org.aspectj.lang.JoinPoint joinPoint = org.aspectj.runtime.reflect.Factory.makeJP(initializationPart, this, this);
        try {
            // Must be set here, before appear creates the drawable, because the drawable's
            // constructor derives its radii from buttonSize.
            buttonSize = LayoutUtils.dp2px(76f);
        } finally {
            RecordActionViewerAspect.getInstance().onViewerConstructed(joinPoint);
        }
    }
    
    @Override
    public void appear() {
        // The drawable and listener are attached only when the view is first created. The
        // orientation is captured at that moment and fixed for that drawable.
        if (isInitView()) {
            getContentView().setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            getContentView().setBackgroundDrawable(new RecordButtonDrawable(isNotPortrait()));
            getContentView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only presses are handled. Moves and releases return false, so this listener
                    // does not consume them.
                    if (event.getAction() != MotionEvent.ACTION_DOWN) {
                        return false;
                    }
                    final RecordButtonDrawable drawable = (RecordButtonDrawable) v.getBackground();
                    // Hit-tests against the center stored by the drawable's most recent draw.
                    boolean flag = drawable.containsPoint(event.getX(), event.getY());
                    if (flag) {
                        // Stopping only asks VoiceController to stop. The recording flag and
                        // animation stay as they are until onStopRecording runs.
                        if (recording) {
                            VoiceController.getInstance()
                                    .stopRecorder();
                        } else {
                            // The analytics event is sent before the permission request, so a tap
                            // is counted even when permission is then denied.
                            sendClickEvent();
                            PermissionManager.SingletonHolder.INSTANCE.requestPermissions(
                                    GlobalUtil.getMainActivity(),
                                    new PermissionCallback() {
                                        @Override
                                        public void onGranted() {
                                            VoiceController.getInstance()
                                                    .startRecorder();
                                            // The flag and the pulse are set only inside the grant
                                            // callback, so a denied request leaves the button idle
                                            // and shows a toast instead.
                                            recording = true;
                                            drawable.startAnimation();
                                        }
    
                                        @Override
                                        public void onDenied(String... permissions) {
                                            ToastUtil.showLong("请开启录音权限后重试！");
                                        }
                                    },
                                    PermissionManager.SingletonHolder.INSTANCE.permissionCodes.get("android.permission.RECORD_AUDIO"),
                                    "android.permission.RECORD_AUDIO");
                        }
                    }
                    // Returns the hit result, so presses outside the button's square are left
                    // unconsumed by this listener.
                    return flag;
                }
            });
        }
        // On a view change, an active recording is quit through stopRecorderQuit(true), and the
        // animation and flag are reset. When the view is also newly created, this targets the
        // drawable just installed above.
        if (isViewChange()) {
            if (recording) {
                VoiceController.getInstance().stopRecorderQuit(true);
            }
            RecordButtonDrawable drawable = (RecordButtonDrawable) getContentView().getBackground();
            drawable.stopAnimation();
            recording = false;
        }
    }
    
    private void sendClickEvent() {
        // Only the chat page and the navigation center page log a click; other pages send nothing.
        if (isChatPage()) {
            UMengAnalysis.sendEvent("Group_navi", "点击说话:聊天界面");
        } else if (isNaviCenterPage()) {
            UMengAnalysis.sendEvent("Group_navi", "点击说话:导航界面");
        }
       
    }
    
    private boolean isChatPage() {
        return getPage() instanceof GroupChatPage;
    }
    
    private boolean isNaviCenterPage() {
        return getPage() instanceof NaviCenterPage;
    }
    
    // Bound to the group_voice_announce id. It resets the flag and the pulse no matter how the
    // recording was stopped.
    @ClickAnno(value = R.id.group_voice_announce)
    public void onStopRecording() {
        recording = false;
        if (Log.isLoggable(LogTag.AUDIO, Log.VERBOSE)) {
            Log.d(LogTag.AUDIO, "收到录音停止事件, 停止动画");
        }
        RecordButtonDrawable drawable = (RecordButtonDrawable) getContentView().getBackground();
        drawable.stopAnimation();
    }
    
    @ClickAnno(value = {
            R.id.social_layout,
            R.id.simple_nav_btn_group_back,
            R.id.user_head_portrait
    })
    public void updateVisibility() {
        boolean showing = AnnotationPanelController.InstanceHolder.instance.isBubbleShowing();
        boolean centerPage = getPage() instanceof NaviCenterPage;
        // The button is hidden in two cases: group navi is active, a bubble is showing and the
        // screen is portrait; or group navi is inactive and the page is NaviCenterPage. Otherwise
        // it is visible.
        if ((NaviStatus.GROUP_NAVI.isActive() && showing && !isNotPortrait()) || (!NaviStatus.GROUP_NAVI.isActive() && centerPage)) {
            getContentView().setVisibility(View.GONE);
        } else {
            getContentView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDisappear() {
        super.onDisappear();
        // Quits an active recording, then reuses onStopRecording to clear the flag and the
        // animation.
        if (recording) {
            VoiceController.getInstance().stopRecorderQuit(true);
            onStopRecording();
        }
    }

    public void setBottomAligned(boolean bottomAligned) {
        // Only stores the flag and requests no redraw, so the new position appears at the next
        // draw.
        this.bottomAligned = bottomAligned;
    }
    
    // Requires appear to have already installed the RecordButtonDrawable as the background;
    // otherwise the cast fails.
    public void setPressedState(boolean pressed) {
        ((RecordButtonDrawable) getContentView().getBackground()).setPressedState(pressed);
    }
    
    public void setButtonSize(int buttonSize) {
        // For example, 152 px gives the drawable a baseRadius of 76 and a maxRadius of 152. The
        // drawable must already be installed, as in setPressedState.
        this.buttonSize = buttonSize;
        ((RecordButtonDrawable) getContentView().getBackground()).updateSize();
    }
    
    // 绘制麦克风按钮背景
    private class RecordButtonDrawable extends SimpleDrawable {
        private int ringColor = Color.parseColor("#3c78ff");
        /**
         * parseColor reads the eight-digit form as alpha first, so this is ringColor's RGB with
         * alpha 0x33. It colors the wide inner ring.
         */
        private int ringColorTranslucent = Color.parseColor("#333c78ff");
        
        private int reservedSizeE;
        private int reservedSizeF;
        private int maxRadius;
        private int baseRadius;
        
        private RectF ovalRect = new RectF();
        private int centerX;
        private int centerY;
        private Rect bounds;
        private Drawable icon;
        private boolean landscape;
        
        /**
         * Captured once from the F16 text size and used to place the label's baseline below the
         * circle.
         */
        private Paint.FontMetrics fontMetrics;
        private float currentRadius;
        private ValueAnimator pulseAnimator;
        private boolean pressed;
        
        public RecordButtonDrawable(boolean landscape) {
            this.landscape = landscape;
            this.paint.setAntiAlias(true);
            this.paint.setTextSize(GlobalUtil.getResources().getDimension(R.dimen.F16));
            this.paint.setTextAlign(Paint.Align.CENTER);
            this.fontMetrics = paint.getFontMetrics();
            this.baseRadius = buttonSize / 2;
            // The pulse grows from the button's edge to twice its radius, for example from 76 to
            // 152.
            this.maxRadius = (int) (baseRadius * 2.0f);
            this.icon = GlobalUtil.getResources().getDrawable(
                    landscape ? R.drawable.recorder_icon_land : R.drawable.recorder_icon);
            
            this.pulseAnimator = ValueAnimator.ofFloat(baseRadius, maxRadius);
            pulseAnimator.setDuration(ANIMATION_DURATION);
            pulseAnimator.setRepeatMode(ValueAnimator.RESTART);
            // A repeat count of 100 means 101 passes of 1200 ms, so the pulse runs for about 121.2
            // s unless it is cancelled earlier.
            pulseAnimator.setRepeatCount(100);
            pulseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame stores the new radius and invalidates, which makes draw repaint
                    // the rings.
                    currentRadius = (float) animation.getAnimatedValue();
                    invalidateSelf();
                }
            });
        }

        public void startAnimation() {
            // The guard keeps a second start call from restarting a pulse that is already running.
            if (!pulseAnimator.isRunning()) {
                pulseAnimator.start();
            }
        }
        
        public void stopAnimation() {
            // The radius is reset and a redraw requested only when the animator is running at the
            // time of the call.
            if (pulseAnimator.isRunning()) {
                pulseAnimator.cancel();
                currentRadius = baseRadius;
                invalidateSelf();
            }
        }
        
        private void updateSize() {
            this.baseRadius = buttonSize / 2;
            this.maxRadius = (int) (baseRadius * 2.0f);
            // Retargets the animator so the next pulse runs over the new radii.
            pulseAnimator.setFloatValues(baseRadius, maxRadius);
            if (Log.isLoggable(LogTag.GROUP_NAVI, Log.DEBUG)) {
                Log.i(LogTag.GROUP_NAVI, " -->> 200, this = " + this + ", cenBtnSize = " + buttonSize);
            }
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            this.bounds = getBounds();
            if (!landscape) {
                // The "click to speak" label is drawn only while the button is pressed and no
                // pulse is running.
                if (pressed && !pulseAnimator.isRunning()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(GlobalUtil.getResources().getColor(R.color.FC2));
                    canvas.drawText(GlobalUtil.getResources().getString(R.string.click_speak),
                            bounds.centerX(),
                            bounds.bottom - fontMetrics.descent - LayoutUtils.dp2px(6.0f),
                            paint);
                }
                if (bottomAligned) {
                    centerX = bounds.centerX();
                    // Bottom-aligned portrait puts the center baseRadius plus 16 dp above the
                    // bottom edge.
                    centerY = bounds.bottom - baseRadius - LayoutUtils.dp2px(16.0f);
                } else {
                    centerX = bounds.centerX();
                    centerY = bounds.centerY();
                }
                canvas.translate(centerX, centerY);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((currentRadius - baseRadius) / 2.0f);
                paint.setColor(ringColorTranslucent);
                // With a stroke width of d/2 centered at baseRadius plus d/4, where d is
                // currentRadius minus baseRadius, the ring spans baseRadius to baseRadius plus
                // d/2. For example, base 76 and current 114 give d = 38, r = 85.5, width 19, and a
                // ring from 76 to 95.
                float r = (currentRadius - baseRadius) / 4.0f + baseRadius;
                ovalRect.left = -r;
                ovalRect.top = -r;
                ovalRect.right = r;
                ovalRect.bottom = r;
                canvas.drawOval(ovalRect, paint);
                paint.setStrokeWidth(LayoutUtils.dp2px(1.0f));
                float percent = (currentRadius - baseRadius) / (maxRadius - baseRadius);
                // percent runs from 0 at baseRadius to 1 at maxRadius, so the outer ring fades. At
                // 114 of 76..152, percent is 0.5 and alpha is 127. The mask keeps ringColor's RGB
                // and takes this alpha, because ringColor's own alpha is opaque.
                int alpha = (int) (255 * (1.0f - percent));
                // 颜色加上透明度
                paint.setColor((alpha << 24 | 0xffffff) & ringColor);
                ovalRect.left = -currentRadius;
                ovalRect.top = -currentRadius;
                ovalRect.right = currentRadius;
                ovalRect.bottom = currentRadius;
                canvas.drawOval(ovalRect, paint);
                // 绘制麦克风图标
                icon.setBounds(-baseRadius, -baseRadius, baseRadius, baseRadius);
                // The icon is drawn last, over the rings, in a square of side buttonSize centered
                // on the translated origin.
                icon.draw(canvas);
            } else {
                if (pressed && !pulseAnimator.isRunning()) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(GlobalUtil.getResources().getColor(R.color.FC9));
                    // In landscape the label sits below the circle around the bounds' vertical
                    // center: baseRadius, plus the text height (ascent is negative), plus 20 dp.
                    canvas.drawText(GlobalUtil.getResources().getString(R.string.click_speak),
                            bounds.centerX(),
                            bounds.centerY() + baseRadius - fontMetrics.ascent + LayoutUtils.dp2px(20.0f),
                            paint);
                }
                if (bottomAligned) {
                    centerX = bounds.centerX();
                    // Bottom-aligned landscape uses a 12 dp margin instead of portrait's 16 dp.
                    centerY = bounds.bottom - baseRadius - LayoutUtils.dp2px(12.0f);
                } else {
                    centerX = bounds.centerX();
                    centerY = bounds.centerY();
                }
                canvas.translate(centerX, centerY);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((currentRadius - baseRadius) / 2.0f);
                paint.setColor(ringColorTranslucent);
                float r = (currentRadius - baseRadius) / 4.0f + baseRadius;
                ovalRect.left = -r;
                ovalRect.top = -r;
                ovalRect.right = r;
                ovalRect.bottom = r;
                canvas.drawOval(ovalRect, paint);
                paint.setStrokeWidth(LayoutUtils.dp2px(1.0f));
                float percent = (currentRadius - baseRadius) / (maxRadius - baseRadius);
                int alpha = (int) (255 * (1.0f - percent));
                // 颜色加上透明度
                paint.setColor((alpha << 24 | 0xffffff) & ringColor);
                ovalRect.left = -currentRadius;
                ovalRect.top = -currentRadius;
                ovalRect.right = currentRadius;
                ovalRect.bottom = currentRadius;
                canvas.drawOval(ovalRect, paint);
                // 绘制麦克风图标
                icon.setBounds(-baseRadius, -baseRadius, baseRadius, baseRadius);
                icon.draw(canvas);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSPARENT;
        }
        
        private boolean containsPoint(float x, float y) {
            // Tests a square around the stored center rather than a circle, so corner presses also
            // count. Before the first draw, the center is still (0, 0).
            return x >= centerX - baseRadius && x <= centerX + baseRadius &&
                    y >= centerY - baseRadius && y <= centerY + baseRadius;
        }
        
        private void setPressedState(boolean pressed) {
            this.pressed = pressed;
            // Redraws so the label appears or disappears with the pressed state.
            invalidateSelf();
        }
    }
}
