/*
 * Place comment search. The two constants are the type codes passed to SearcherListener.onResult,
 * so listeners can tell list results from rating results.
 */
package com.ellaza.android.search.comment;

import com.ellaza.android.search.SearcherListener;

/**
 * 地点评论检索。评论列表以类型 202 回调 List&lt;CommentObject&gt;，评分与评论数以类型 209 回调 CommentObject。
 */
public interface CommentSearcher {

	int TYPE_COMMENT_LIST = 202;
	int TYPE_COUNT_AND_CENT = 209;

	void setOnResultListener(SearcherListener listener);

	void getCommentList(String nid, int pageIndex, int pageSize);

	void getCommentCountAndCentByNid(String nid);
}
