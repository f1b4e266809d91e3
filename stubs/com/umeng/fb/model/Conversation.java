// Stand-in for the UMeng feedback SDK: a conversation that never sends or receives a reply.
package com.umeng.fb.model;

import java.util.List;

public class Conversation {

	/**
	 * 同步：没有回复可收发，不回调。
	 */
	public void sync(SyncListener listener) {
	}

	public interface SyncListener {
		void onSendUserReply(List<Reply> replies);

		void onReceiveDevReply(List<DevReply> replies);
	}
}
