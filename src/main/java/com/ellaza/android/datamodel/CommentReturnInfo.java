/*
 * Holds the three integers returned after posting a comment, which DataAnalysis.getAddCommentInfo
 * parses from the state, centstate and cent fields.
 */
package com.ellaza.android.datamodel;

/**
 * 发表评论的结果：评论状态、加分状态与加的积分
 */
public class CommentReturnInfo {
	/**
	 * Each value is 0 when the response lacks it or it is not an integer, so 0 cannot be told
	 * apart from a missing value.
	 */
	private int commentState;
	private int commentCentState;
	private int commentCent;

	public int getCommentState() {
		return commentState;
	}

	public void setCommentState(int commentState) {
		this.commentState = commentState;
	}

	public int getCommentCentState() {
		return commentCentState;
	}

	public void setCommentCentState(int commentCentState) {
		this.commentCentState = commentCentState;
	}

	public int getCommentCent() {
		return commentCent;
	}

	public void setCommentCent(int commentCent) {
		this.commentCent = commentCent;
	}
}
