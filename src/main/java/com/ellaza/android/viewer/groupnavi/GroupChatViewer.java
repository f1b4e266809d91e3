/*
 * Shows the group voice-chat history as a scrolling list with pull-to-refresh and a record button,
 * with sizes and headers chosen by whether the screen is in portrait. The constructor reports each
 * new instance to GroupChatViewerAspect, which also lazily supplies the annotation provider and
 * the view-injection listener. appear() starts the first voice-list load and builds the adapter
 * once the view exists. Events named in the ClickAnno annotations then reach onVoiceDataChanged
 * and refreshVoiceSelection, which stop the refresh spinner and move the adapter's playing
 * position to ChatController's latest voice.
 */
package com.ellaza.android.viewer.groupnavi;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.controller.ChatController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.viewer.title.TitleViewer;
import com.ellaza.android.viewer.title.Type;

import java.lang.annotation.Annotation;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.InjectView;
import com.limpidj.android.anno.ViewInject;

@ViewerSetting(layoutIds = { R.layout.lay_group_chat, R.layout.lay_land_group_chat })
public class GroupChatViewer extends BaseViewer2 implements AnnotationProvider, InjectViewListener {
	@ViewInject(R.id.group_chat_title)
	TitleViewer titleViewer;

	@InjectView(R.id.group_chat_refresh_layout)
	SwipeRefreshLayout refreshLayout;

	@InjectView(R.id.group_chat_list_layout)
	RecyclerView chatList;

	@ViewInject(R.id.group_chat_record_btn)
	RecordActionViewer recordButton;

	// Runs the base constructor first, then builds a join point from the static part prepared in
	// the static block, so the aspect's onViewerCreated always receives a fully constructed
	// viewer.
	public GroupChatViewer() {
		super();
		org.aspectj.lang.JoinPoint constructionPoint = org.aspectj.runtime.reflect.Factory.makeJP(joinPoint, this, this);

		GroupChatViewerAspect.getInstance().onViewerCreated(constructionPoint);
	}

	// Declared before the static block so that its null initializer runs first and the block's
	// assignment is kept; static initializers run in textual order.
	private static org.aspectj.lang.JoinPoint.StaticPart joinPoint = null;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("GroupChatViewer.java", GroupChatViewer.class);

		joinPoint = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.ellaza.android.viewer.groupnavi.GroupChatViewer",
				"", "", ""), 32);
	}

	// Creates the provider on first use and reuses it for every later lookup.
	public Annotation getAnnotation(Class clazz) {
		if (annotationProvider == null) {
			annotationProvider = GroupChatViewerAspect.getInstance().createAnnotationProvider(this);
		}
		return annotationProvider.getAnnotation(clazz);
	}

	private AnnotationProvider annotationProvider;

	private InjectViewListener viewListener;

	// Shares viewListener with injectViewToSubViewer, so whichever is called first creates the
	// single listener.
	public void injectView() {
		if (viewListener == null) {
			viewListener = GroupChatViewerAspect.getInstance().createViewListener(this);
		}
		viewListener.injectView();
	}

	public void injectViewToSubViewer() {
		if (viewListener == null) {
			viewListener = GroupChatViewerAspect.getInstance().createViewListener(this);
		}
		viewListener.injectViewToSubViewer();
	}

	@Override
	public void preSubUse() {
		super.preSubUse();
		// Turns off the title's close control whenever this viewer is used as a sub viewer.
		titleViewer.setCloseEnabled(false);
	}

	@Override
	public void appear() {
		// Only on the viewer's first appearance: starts the load and shows the spinner, which
		// onVoiceDataChanged clears when a result event arrives.
		if (isInitViewer()) {
			ChatController.getInstance().loadGroupVoiceList();
			refreshLayout.setRefreshing(true);
		}
		// Builds the list only once the view exists; the header layout and record-button size both
		// depend on orientation.
		if (isInitView()) {
			GroupChatAdapter adapter = new GroupChatAdapter(chatList, isNotPortrait());
			View headerView = LayoutInflater.from(GlobalUtil.getContext()).inflate(isNotPortrait() ?
					R.layout.group_no_chat_land_layout
					: R.layout.group_no_chat_layout,
					null);
			adapter.setHeaderView(headerView);
			
			LinearLayoutManager manager = new LinearLayoutManager(GlobalUtil.getContext());
			chatList.setLayoutManager(manager);
			chatList.setItemAnimator(new DefaultItemAnimator());
			chatList.setAdapter(adapter);
			// Opens the list at its last item, where the newest voice sits.
			chatList.scrollToPosition(adapter.getItemCount() - 1);
			
			recordButton.setBottomAligned(false);
			// Non-portrait layouts get a pressed-state button at 99 dp; portrait gets an unpressed
			// 60 dp button.
			if (isNotPortrait()) {
				recordButton.setPressedState(true);
				recordButton.setButtonSize(LayoutUtils.dp2px(99.0F));
			} else {
				recordButton.setPressedState(false);				
				recordButton.setButtonSize(LayoutUtils.dp2px(60.0F));
			}
			
			refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					ChatController.getInstance().loadGroupVoiceList();
				}
			});
			if (!isNotPortrait()) {
				titleViewer.setAreaTextRes(R.string.chat_history, TitleViewer.TitleArea.MID, Type.PORTRAIT, null);
			}
		}
		// After an orientation change or a return to this page, the playing selection is computed
		// again and the list redrawn.
		if (isViewChange() || isBacking()) {
			refreshVoiceSelection();
			chatList.getAdapter().notifyDataSetChanged();
		}
	}	

	@ClickAnno({ R.id.event_group_start_record_voice, R.id.event_group_stop_record_voice,
			R.id.event_group_cancel_record_voice, R.id.event_group_load_voice_data_error })
	public void onVoiceDataChanged() {
		// Each of the four listed events ends a pending refresh, including the load-error event.
		if (refreshLayout.isRefreshing()) {
			refreshLayout.setRefreshing(false);
		}
		// On a successful load, the latest voice becomes the playing row; a null voice or one
		// missing from the list leaves -1, so no row is marked.
		if (EventManager.getInstance().isContains(R.id.event_group_load_voice_data_success)) {
			// 选中新的需要播放的条目
			ChatVoiceBean voice = ChatController.getInstance().getLatestVoice();
			int newPlayingPosition = -1;
			if (voice != null) {
				newPlayingPosition = ChatController.getInstance().getVoiceList().indexOf(voice);
			}
			((GroupChatAdapter) chatList.getAdapter()).setPlayingPosition(newPlayingPosition);
			chatList.getAdapter().notifyDataSetChanged();
		} else if (EventManager.getInstance().isContains(R.id.event_group_new_voice_data)) {
			// A new voice only redraws the list and scrolls to its end, without changing the
			// playing row.
			chatList.getAdapter().notifyDataSetChanged();
			chatList.smoothScrollToPosition(chatList.getAdapter().getItemCount());
		}
	}

	@ClickAnno({ R.id.event_group_voice_start_stop, R.id.event_group_voice_stop })
	public void refreshVoiceSelection() {
		GroupChatAdapter adapter = (GroupChatAdapter) chatList.getAdapter();
		// The start/stop event clears the selection; the stop event marks the latest voice's
		// index, which is -1 when it is not in the list.
		if (EventManager.getInstance().isContains(R.id.event_group_voice_start_stop)) {
			adapter.setPlayingPosition(-1);
		} else {
			ChatVoiceBean voice = ChatController.getInstance().getLatestVoice();
			// 選中新的需要播放的條目
			adapter.setPlayingPosition(ChatController.getInstance().getVoiceList().indexOf(voice));
		}
	}
}
