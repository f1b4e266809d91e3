/*
 * Groups lane-icon drawable resource IDs into one nested holder per lane type named in the
 * resources, so a caller first picks a group and then a variant. In each group, the field named
 * like the group points to the plain icon. The other fields point to resources whose names add a
 * suffix: one of the group's directions, a repeat of a single name, or none. The holders are
 * package-private, so only code in this package can reach them.
 */
package com.ellaza.android.manager;

import com.ellaza.android.mapbarmap.R;

/**
 * 车道icons.
 */
class LaneIcons {
	/**
	 * Single-direction groups such as Bus, Down, Left, Right, Up and Etc hold only two icons: the
	 * plain one and one whose resource name repeats the group name.
	 */
	static class Bus {
		static final int bus = R.drawable.icon_lane_bus;
		static final int busBus = R.drawable.icon_lane_bus_bus;
	}
	static class Down {
		static final int down = R.drawable.icon_lane_down;
		static final int downDown = R.drawable.icon_lane_down_down;
	}
	
	/**
	 * The down-reversed icon's only variant uses the down suffix, so the reversed part shares
	 * down's suffix rather than having its own.
	 */
	static class DownReversed {
		static final int downReversed = R.drawable.icon_lane_downreversed;
		static final int downReversedDown = R.drawable.icon_lane_downreversed_down;
	}
	
	static class Left {
		static final int left = R.drawable.icon_lane_left;
		static final int leftLeft = R.drawable.icon_lane_left_left;
	}
	/**
	 * Combined groups add one variant per direction in their name, e.g. leftdown has a left and a
	 * down variant besides the plain icon.
	 */
	static class LeftDown {
		static final int leftDown = R.drawable.icon_lane_leftdown;
		static final int leftDownLeft = R.drawable.icon_lane_leftdown_left;
		static final int leftDownDown = R.drawable.icon_lane_leftdown_down;
	}
	/**
	 * For combined reversed groups the reversed part again maps to the down suffix, giving left
	 * and down variants here.
	 */
	static class LeftDownReversed {
		static final int leftDownReversed = R.drawable.icon_lane_leftdownreversed;
		static final int leftDownReversedLeft = R.drawable.icon_lane_leftdownreversed_left;
		static final int leftDownReversedDown = R.drawable.icon_lane_leftdownreversed_down;
	}
	static class LeftRight {
		static final int leftRight = R.drawable.icon_lane_leftright;
		static final int leftRightLeft = R.drawable.icon_lane_leftright_left;
		static final int leftRightRight = R.drawable.icon_lane_leftright_right;
	}
	static class LeftUp {
		static final int leftUp = R.drawable.icon_lane_leftup;
		static final int leftUpLeft = R.drawable.icon_lane_leftup_left;
		static final int leftUpUp = R.drawable.icon_lane_leftup_up;
	}
	/**
	 * This is the only group with four icons: the plain one plus one variant each for left, up and
	 * right.
	 */
	static class LeftUpRight {
		static final int leftUpRight = R.drawable.icon_lane_leftupright;
		static final int leftUpRightLeft = R.drawable.icon_lane_leftupright_left;
		static final int leftUpRightUp = R.drawable.icon_lane_leftupright_up;
		static final int leftUpRightRight = R.drawable.icon_lane_leftupright_right;
	}
	static class Right {
		static final int right = R.drawable.icon_lane_right;
		static final int rightRight = R.drawable.icon_lane_right_right;
	}
	static class RightDown {
		static final int rightDown = R.drawable.icon_lane_rightdown;
		static final int rightDownRight = R.drawable.icon_lane_rightdown_right;
		static final int rightDownDown = R.drawable.icon_lane_rightdown_down;
	}
	static class RightDownReversed {
		static final int rightDownReversed = R.drawable.icon_lane_rightdownreversed;
		static final int rightDownReversedRight = R.drawable.icon_lane_rightdownreversed_right;
		static final int rightDownReversedDown = R.drawable.icon_lane_rightdownreversed_down;
	}
	static class RightUp {
		static final int rightUp = R.drawable.icon_lane_rightup;
		static final int rightUpRight = R.drawable.icon_lane_rightup_right;
		static final int rightUpUp = R.drawable.icon_lane_rightup_up;
	}

	static class Up {
		static final int up = R.drawable.icon_lane_up;
		static final int upUp = R.drawable.icon_lane_up_up;
	}

	static class UpDown {
		static final int upDown = R.drawable.icon_lane_updown;
		static final int upDownUp = R.drawable.icon_lane_updown_up;
		static final int upDownDown = R.drawable.icon_lane_updown_down;
	}

	static class UpDownReversed {
		static final int upDownReversed = R.drawable.icon_lane_updownreversed;
		static final int upDownReversedUp = R.drawable.icon_lane_updownreversed_up;
		static final int upDownReversedDown = R.drawable.icon_lane_updownreversed_down;
	}

	/**
	 * Tide and Changeable pair the plain icon with a none variant instead of a direction suffix.
	 */
	static class Tide {
		static final int tide = R.drawable.icon_lane_tide;
		static final int tideNone = R.drawable.icon_lane_tide_none;
	}

	static class Changeable {
		static final int changeable = R.drawable.icon_lane_changeable;
		static final int changeableNone = R.drawable.icon_lane_changeable_none;
	}
	
	static class Etc {
		static final int etc = R.drawable.icon_lane_etc;
		static final int etcEtc = R.drawable.icon_lane_etc_etc;
	}

	
}
