/*
 * Pairs a group id with the member chosen as self and the downloaded member list, all set once in
 * the constructor. Only self is readable, and the controller uses it to find a group by token.
 */
package com.ellaza.android.teamlocation.domain;

import java.util.ArrayList;

/**
 * 一个朋友圈：圈号、自己与全部成员
 */
public class TeamGroup {
	private String groupId;
	private Member self;
	private ArrayList<GroupMember> members;

	public TeamGroup(String groupId, Member self, ArrayList<GroupMember> members) {
		this.groupId = groupId;
		this.self = self;
		this.members = members;
	}

	public Member getSelf() {
		return self;
	}
}
