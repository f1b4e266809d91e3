/*
 * Answers both comment requests without any lookup, with an empty list or a default CommentObject.
 * Both are posted to the main thread with code 200.
 */
package com.ellaza.android.search.comment;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ellaza.android.search.SearcherListener;

import java.util.ArrayList;

/**
 * 地点评论检索。旧版评论服务已不提供：评论列表为空，评分与评论数为 0。
 */
public class CommentSearcherImpl implements CommentSearcher {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private SearcherListener listener;

	public CommentSearcherImpl(Context context) {
	}

	@Override
	public void setOnResultListener(SearcherListener listener) {
		this.listener = listener;
	}

	@Override
	public void getCommentList(String nid, int pageIndex, int pageSize) {
		deliver(new ArrayList<CommentObject>(), TYPE_COMMENT_LIST);
	}

	@Override
	public void getCommentCountAndCentByNid(String nid) {
		deliver(new CommentObject(), TYPE_COUNT_AND_CENT);
	}

	private void deliver(final Object result, final int type) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the post runs, so one set after the request still
				// receives the result. If no listener is set, the result is dropped.
				if (listener != null) {
					listener.onResult(result, type, 200);
				}
			}
		});
	}
}
