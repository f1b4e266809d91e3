/*
 * Slides views along Y, or along X through animateTranslationX, by animating their translation
 * properties with ObjectAnimator. Each translate method derives an offset from the view's current
 * layout bounds. It animates from rest to that offset when startAnim is true, and from the offset
 * back to rest when false, always over 300 ms. The offsets are read at call time, so a view not
 * yet laid out reports zero bounds and does not move. resetY removes any translation left behind.
 */
package com.ellaza.android.manager;

import android.animation.ObjectAnimator;
import android.view.View;

/**
  * @Description: View平移动画工具
  */
public class ViewAnimator {
    //动画持续时间(毫秒)
    private int duration=300;

    /**
     * 以View的底部位置来平移View（平移到看不见为止）；最好在view加载完毕后调用
     * @param view
     * @param startAnim 是否是开始动画
     */
    public void translateUpByBottom(View view,boolean startAnim){
        // getBottom is the view's bottom within its parent, so shifting up by it lifts the view
        // fully above the parent's top edge. Example: bottom 400 animates 0 to -400 when starting
        // and -400 to 0 when returning.
        float baseHeight=view.getBottom();
        float fromValue=startAnim?0:-baseHeight;
        float toValue=startAnim?-baseHeight:0;
        animateTranslationY(view, duration, fromValue, toValue);
    }
    
    
    public void translateDownByBottom(View view,boolean startAnim){
        // Same offsets as translateUpByBottom: the view moves up by its bottom coordinate.
        float baseHeight=view.getBottom();
        float fromValue=startAnim?0:-baseHeight;
        float toValue=startAnim?-baseHeight:0;
        animateTranslationY(view, duration, fromValue, toValue);
    }
    
    
    /**
     * 以底部边界作为baseHeight来平移
     * @param view
     * @param startAnim
     */
    public void translateByBottomEdge(View view,boolean startAnim){
        // Identical offsets to the two methods above.
        float baseHeight=view.getBottom();
        float fromValue=startAnim?0:-baseHeight;
        float toValue=startAnim?-baseHeight:0;
        animateTranslationY(view, duration, fromValue, toValue);
    }
    
    /**
     * 以顶部边界作为baseHeight来平移
     * @param view
     * @param startAnim
     */
    public void translateByTopEdge(View view,boolean startAnim){
        // Shifting up by the top coordinate only brings the view's top to the parent's top edge.
        // Example: top 200 ends at y 0, with the view still visible.
        float baseHeight = view.getTop();
        float fromValue = startAnim ? 0 : -baseHeight;
        float toValue = startAnim ? -baseHeight : 0;
        animateTranslationY(view, duration, fromValue, toValue);
    }
    
    /**
     * 以View底部到父视图底部的距离作为baseHeight来平移
     * @param view
     * @param startAnim
     */
    public void translateFromParentBottom(View view,boolean startAnim){
        // A positive offset moves the view down until its bottom meets the parent's bottom.
        // Example: parent height 1000 and bottom 800 give 200. The parent is cast to View, so it
        // must be one.
        float baseHeight = ((View)view.getParent()).getHeight() - view.getBottom();
        float fromValue = startAnim ? 0 : baseHeight;
        float toValue = (startAnim ? baseHeight :0);
        animateTranslationY(view, duration, fromValue, toValue);
    }
    
    /**
     * 以View顶部到父视图底部的距离作为baseHeight来平移
     * @param view
     * @param startAnim
     */
    public void translateFromParentTop(View view,boolean startAnim){
        // Example: parent height 1000 and view top 700 give an offset of 300, animated downward.
        float baseHeight = ((View)view.getParent()).getHeight() - view.getTop();
        float fromValue = startAnim ? 0 : baseHeight;
        float toValue = (startAnim ? baseHeight :0);
        animateTranslationY(view, duration, fromValue, toValue);
    }
    
    public void translateByHeight(View view,boolean startAnim){
        // Moves down by the view's own height, so starting from rest places it just below its
        // laid-out position.
        float baseHeight=view.getHeight();
        float fromValue=startAnim?0:baseHeight;
        float toValue=(startAnim?baseHeight:0);
        animateTranslationY(view, duration, fromValue, toValue);
    }
    
    /**
     * 重置真正的y值
     * @param view
     */
    public void resetY(View view){
        if(view!=null){
            // setY sets translationY to y minus top, so passing top clears any leftover
            // translation.
            view.setY(view.getTop());
        }
    }
    
    /**
     * Y方向平移动画效果
     * @param view
     * @param duration
     * @param fromValue
     * @param toValue
     */
    public void animateTranslationY(View view,int duration,float fromValue,float toValue) {
        // The property name resolves to setTranslationY. The explicit start value makes the view
        // jump there first instead of animating from its current offset.
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, "TranslationY",
                new float[] { fromValue, toValue });
        translateAnim.setDuration(duration);// 设置动画执行时间
        // ObjectAnimator must be started on a Looper thread, normally the UI thread.
        translateAnim.start();// 开始动画
    }

    /**
     * X方向平移动画效果
     * @param view
     * @param duration
     * @param fromValue
     * @param toValue
     */
    public void animateTranslationX(View view,int duration,float fromValue,float toValue) {    
        // Same as the Y version but on translationX; no method here calls it with the duration
        // field.
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, "TranslationX", new float[] { fromValue, toValue });
        translateAnim.setDuration(duration);// 设置动画执行时间
        translateAnim.start();// 开始动画
    }
}
