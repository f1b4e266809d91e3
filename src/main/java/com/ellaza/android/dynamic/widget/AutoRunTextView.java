/*
 * Single-line text view that draws its own text. When the measured text is wider than the space
 * between the paddings, it scrolls the text left one pixel per frame, with a trailing copy, and
 * pauses two seconds at each loop start; otherwise it draws the text still. Size, text and
 * text-size changes recompute the metrics that onDraw reads, and touches freeze and resume the
 * scroll.
 */
package com.ellaza.android.dynamic.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class AutoRunTextView extends TextView {
	private static Handler handler = new Handler();
	
	private String text;//显示的文本
	private int viewWidth;//此View控件显示的宽度
	private int viewHeight;//此View控件显示的高度
	private int textWidth;//文本所占的宽度
	private int textHeight;//文本所占的高度
	private TextPaint textPaint;//显示画笔
	private Rect textBounds;//文本边框
	private int overflowWidth;//超出宽度
	private int referenceWidth;//滚动参考宽度,四个汉字的宽度
	
	/**
	 * Set while a delayed resume is posted, so repeated draws during the pause queue no extra
	 * callbacks.
	 */
	boolean pendingScroll = false;
	private int scrollOffset = 0;
	private boolean scrollable = false;
	private boolean scrolling = false;
	private int baseline = 0;//基线
	
	public AutoRunTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.textBounds = new Rect();
		this.setSingleLine();
	}

	public AutoRunTextView(Context context, AttributeSet attrs) {
		super(context, attrs);	
		this.textBounds = new Rect();
		this.setSingleLine();
	}
	
	public AutoRunTextView(Context context) {
		super(context);
		this.textBounds = new Rect();
		this.setSingleLine();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		
		int left = this.getCompoundPaddingLeft();
		int top = this.getCompoundPaddingTop();
		int right = this.getCompoundPaddingRight();
		int bottom = this.getCompoundPaddingBottom();
		Rect clipRect = new Rect(left, top, this.viewWidth - right,this.viewHeight - bottom);
		
		//设置裁剪区域
		canvas.clipRect(clipRect);
		if(scrollable) {
			canvas.drawText(text, left-scrollOffset, baseline, textPaint);	
			if(scrollOffset > textWidth+referenceWidth-viewWidth) {  //最后一部分
				canvas.drawText(text, textWidth+referenceWidth-scrollOffset, baseline, textPaint);
			}
			if(scrolling) {
				// Offset 0 marks a loop start; the posted callback later bumps it to 1, so the
				// resumed frame moves on.
				if(scrollOffset == 0) {//完成一次滚动
					pauseMarquee();
				}else if(scrollOffset > textWidth+referenceWidth-left) {//刚好显示完文本,超出范围回到初始状态
					scrollOffset = scrollOffset - (textWidth+referenceWidth-left);
					pauseMarquee();
				} else {//边滚动，边绘制
					scrollOffset++;
					invalidate();
				}			
			}						
		}else {
			// Centered over the full view width: viewWidth 200 and textWidth 120 draw at x = 40.
			if((this.viewWidth - this.textWidth) > 0) { //文本不需要滚动,居中对齐
				canvas.drawText(text, Math.abs(this.viewWidth - this.textWidth)/2, baseline, textPaint);
			} else {
				canvas.drawText(text, left, baseline, textPaint);
			}	
		}
		
	}
	
	public void pauseMarquee(){
		if(!pendingScroll) {
			pendingScroll = true;
			final AutoRunTextView owner = this;
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					owner.scrollOffset++;
					pendingScroll = false;
					owner.invalidate();
				}
			}, 2000);
		}
	}
	
	public void reset() {
		this.scrollOffset = 0;
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start,
			int lengthBefore, int lengthAfter) {	
		// Before the first size change the size and paint are unset, so onSizeChanged computes the
		// metrics instead.
		if(viewWidth != 0 && viewHeight != 0) {
			this.text = getText().toString();
			refreshTextMetrics(false);
		}
	}

	private void refreshTextMetrics(boolean force) {
		//基本信息是否已经全部获取，如果没有，就重新获取所有必要的基本数据
		if(!force || !textPaint.equals(getPaint())) {
			textPaint = this.getPaint();
			textPaint.getTextBounds(this.text, 0, this.text.length(), textBounds); //测定给定文本尺寸的边框
			this.textHeight = textBounds.bottom - textBounds.top;
			this.textWidth = textBounds.right - textBounds.left;
			// Centers vertically: viewHeight 40 and textHeight 20 give 20 + 10 - 2 = 28.
			this.baseline = this.textHeight + (this.viewHeight - this.textHeight)/2 - 2;
			this.overflowWidth = this.textWidth - (this.viewWidth - this.getCompoundPaddingLeft() - this.getCompoundPaddingRight());
			// Width of the sample string, used as the gap between the text's end and its trailing
			// copy.
			this.referenceWidth = (int) textPaint.measureText("四个汉字");
			if(overflowWidth > 0) {
				scrollable = true;
				scrolling = true;
			} else {
				scrollable = false;
				scrolling = false;
			}
			//复原
			this.reset();
		} 
	}
	
	@Override
	public void setTextColor(int color) {	
		//不考虑资源变更
		if(textPaint != null) {
			textPaint.setColor(color);
		}
		super.setTextColor(color);
	}
	
	@Override
	public void setTextSize(float size) {
		//不考虑资源变更
		float oldSize = 0;
		boolean isTextReady = false;
		if(textPaint != null) {
			isTextReady = true;
			oldSize = textPaint.getTextSize();
		}
		super.setTextSize(size);
		if(isTextReady) {
			if(oldSize != size) {
				refreshTextMetrics(false);
			} else {
				refreshTextMetrics(true);
			}
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);	
		this.viewWidth = w;
		this.viewHeight = h;
		text = getText().toString();
		textPaint = this.getPaint();
		textPaint.setColor(getCurrentTextColor());
		this.refreshTextMetrics(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = super.onTouchEvent(event);
		// While scrollable, every touch is consumed: a press freezes the offset, and a release,
		// cancel or outside event resumes it, with invalidate restarting the per-frame loop.
		if(this.scrollable) {
			result = true;
			switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				this.scrolling = false;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				this.scrolling = true;
				invalidate();
				break;
			}
		}
		return result;
	}
	
}
