/*
 * Map icon that toggles navigation voice broadcasting and shows whether it is on. The constructor
 * hands a join point for itself to VoiceSwitchViewerAspect, which registers the event receivers
 * that call refreshBackground and updateVisibility2. A click flips the stored preference, the
 * broadcast flag, and the navi-session and guidance values together. Visibility is recomputed on
 * appear only in the portrait layout, and the icon shows only while navigating with neither walk
 * nor track navigation active.
 */
package com.ellaza.android.viewer.mapicon;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewStub;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.ellaza.android.controller.NaviBroadcastController;
import com.ellaza.android.controller.NaviStatus;
import com.ellaza.android.manager.NaviSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.prefs.NaviState;
import com.ellaza.android.prefs.SettingPrefs;
import com.ellaza.android.view.ViewerFadeView;

import java.lang.annotation.Annotation;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

@ViewerSetting(flag = 1, layoutClasses = {
      ViewerFadeView.class, ViewStub.class })
public class VoiceSwitchViewer extends BaseMapIconViewer {

   /**
    * 创建构造函数初始化连接点的静态信息
    */
   private static void initJoinPoints9() {
      Factory factory = new Factory(
            "VoiceSwitchViewer.java",
            VoiceSwitchViewer.class);
      // Builds the static part that each constructor's join point is made from; the static block
      // below runs this.
      joinPointStaticPart = factory.makeSJP("initialization", factory.makeConstructorSig("1",
                  "com.ellaza.android.viewer.mapicon.VoiceSwitchViewer", "", "", ""), 28);
   }
   private AnnotationProvider annotationHolder;

   @Override
   public Annotation getAnnotation(Class annoClass) {
      if (this.annotationHolder == null) {
         this.annotationHolder = VoiceSwitchViewerAspect.getInstance().createAnnotationHolder(this);
      }
      return this.annotationHolder.getAnnotation(annoClass);
   }
   static {
      // The joinPointStaticPart field has no initializer, so the value this block assigns is not
      // reset when that later declaration is reached in textual order.
      initJoinPoints9();
   };
   /**
    * 切面使用的连接点静态信息
    */
   private static JoinPoint.StaticPart joinPointStaticPart;
   /**
    * 构造时通知切面注册事件监听
    */
   public VoiceSwitchViewer() {
      // Makes a join point with this as both this and target, so the aspect's getThis() returns
      // the new viewer.
      final JoinPoint joinPointS = Factory.makeJP(
            joinPointStaticPart, this, this);
      VoiceSwitchViewerAspect.getInstance().storeInitEvents(joinPointS);
   }

   @Override
   protected Drawable getIconDrawable() {
      int imgId = R.drawable.icon_voice_open;
      // The icon follows SettingPrefs.realRoadPlay: the open image when true, the closed image
      // when false.
      if (!SettingPrefs.realRoadPlay.get()) {
         imgId = R.drawable.icon_voice_close;
      }
      return ContextCompat.getDrawable(getContext(), imgId);
   }

   @Override
   public int getIconId() {
      return R.id.id_map_icon_voice_switch;
   }

   @Override
   public void appear() {
      super.appear();
      // Visibility is recomputed here only when the active layout is the portrait one.
      if ("layout_portrait".equals(getLayoutName())) {
         updateVisibility2();
      }
   }

   @Override
   protected void updateLayout() {
      // Constraints are refreshed only in the portrait layout while group navigation is inactive;
      // otherwise the call does nothing.
      if ("layout_portrait".equals(getLayoutName())
            && !NaviStatus.GROUP_NAVI.isActive()) {
         constraintHelper.updateLayout();
      }
   }

   @Override
   public void onClick(View v) {
      // Each branch keeps the broadcast flag, the stored preference, and the session and guidance
      // values in step. Turning voice off writes false and 2; turning it on writes true and 1.
      if (SettingPrefs.realRoadPlay.get()) {
         //如果点击前语音是打开的，则关闭
         NaviBroadcastController.getInstance().setBroadcastEnabled(false);
         SettingPrefs.realRoadPlay.set(false);

         NaviSessionManager.getInstance().setNaviStartVoiceMode(2);
         NaviState.setGuidance(2);

      } else {
         //如果点击前语音是关闭的，则打开
         NaviBroadcastController.getInstance().setBroadcastEnabled(true);
         SettingPrefs.realRoadPlay.set(true);

         NaviSessionManager.getInstance().setNaviStartVoiceMode(1);
         NaviState.setGuidance(1);

      }

      // Asks the background drawable to redraw after the toggle, before the base click handling
      // runs.
      getContentView().getBackground().invalidateSelf();
      super.onClick(v);
   }

   @ClickAnno(value = {R.id.event_navi_report_status_change })
   public void refreshBackground() {
      getContentView().getBackground().invalidateSelf();
   }

   @ClickAnno(value = { R.id.event_navi_track_change,R.id.event_navi_data_change})
   public void updateVisibility2() {
      View voice = getContentView();
      if (voice != null) {
         // Example: navigating with walk and track navigation both inactive gives VISIBLE. Walk or
         // track navigation active, or not navigating at all, gives GONE.
         voice.setVisibility(NaviStatus.NAVI_WALK.isActive()||NaviStatus.TRACK_NAVI.isActive() ||
                 !NaviStatus.NAVIGATING.isActive() ? View.GONE : View.VISIBLE);
      }
   }

   @Override
   public void onDisappear() {
      super.onDisappear();
      if (isBacking()) {
      }
   }
}
