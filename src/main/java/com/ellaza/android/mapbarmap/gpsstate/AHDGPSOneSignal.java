/*
 * Draws one ten-segment bar meter whose number of lit segments follows an integer level. The
 * constructor inflates the segment layout and caches its ten ImageView segments through initView.
 * It then attaches the inflated tree to this container, so the cached fields are ready before any
 * caller can reach setSingalStrength. Each call to setSingalStrength repaints all ten segments:
 * the lowest-numbered ones get the pressed background and the rest get the normal one, so nothing
 * carries over from an earlier call. AHDGPSSignal, in the same package, derives the level from a
 * satellite reading and calls this for each of its twelve slots.
 */
package com.ellaza.android.mapbarmap.gpsstate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.ellaza.android.base.view.MyLinearLayout;
import com.ellaza.android.mapbarmap.R;

/**
 * Built only through the Context plus AttributeSet constructor, and nothing sets a level on
 * creation. Until the first setSingalStrength call, the segments show whatever background the
 * layout gives them.
 */
public class AHDGPSOneSignal extends MyLinearLayout {

	LayoutInflater linflater = null;
	Context mContext = null;
	/**
	 * Root of the inflated segment layout. initView searches inside this tree, which is why the
	 * lookups work before the root is added to this container.
	 */
	View view = null;

	/**
	 * Segments in display order: segment 1 is the first to light and segment 10 the last. They
	 * stay null until initView runs, and setSingalStrength dereferences every one of them.
	 */
	private ImageView ui8_gpsmain_gpssignal_1;
	private ImageView ui8_gpsmain_gpssignal_2;
	private ImageView ui8_gpsmain_gpssignal_3;
	private ImageView ui8_gpsmain_gpssignal_4;
	private ImageView ui8_gpsmain_gpssignal_5;
	private ImageView ui8_gpsmain_gpssignal_6;
	private ImageView ui8_gpsmain_gpssignal_7;
	private ImageView ui8_gpsmain_gpssignal_8;
	private ImageView ui8_gpsmain_gpssignal_9;
	private ImageView ui8_gpsmain_gpssignal_10;

	/**
	 * Order matters here. The layout is inflated first, then initView caches the segments from it,
	 * and only then is the tree added. Running initView before the inflate would call findViewById
	 * on a null view and throw.
	 */
	public AHDGPSOneSignal(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		// The inflater is obtained through the application context rather than the context passed
		// in, so the inflated views are created against that application context.
		linflater = (LayoutInflater) context.getApplicationContext()
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with a null root, so the inflater attaches nothing and the addView call below
		// does the attaching. In this mode, layout parameters declared on the XML root are not
		// turned into parameters by the inflater.
		view = linflater.inflate(R.layout.ui8_gpsmain_gpsonesignal, null);

		this.initView();

		// Added with no explicit layout parameters, so this container's default parameters decide
		// the meter's size. AHDGPSSignal, by contrast, passes MATCH_PARENT for both sides when it
		// adds its own tree.
		this.addView(view);

	}

	/**
	 * Looks up each segment by id in the inflated tree and caches it. If an id is absent from the
	 * layout, that field stays null and the first setSingalStrength call throws a
	 * NullPointerException on it. Calling this again only re-reads the same ten views.
	 */
	public void initView() {
		ui8_gpsmain_gpssignal_1 = (ImageView) view
		        .findViewById(R.id.ui8_gpsmain_gpssignal_1);

		ui8_gpsmain_gpssignal_2 = (ImageView) view
		        .findViewById(R.id.ui8_gpsmain_gpssignal_2);
		ui8_gpsmain_gpssignal_3 = (ImageView) view
		        .findViewById(R.id.ui8_gpsmain_gpssignal_3);
		ui8_gpsmain_gpssignal_4 = (ImageView) view
		        .findViewById(R.id.ui8_gpsmain_gpssignal_4);
		ui8_gpsmain_gpssignal_5 = (ImageView) view
		        .findViewById(R.id.ui8_gpsmain_gpssignal_5);
		ui8_gpsmain_gpssignal_6 = (ImageView) view
		        .findViewById(R.id.ui8_gpsmain_gpssignal_6);
		ui8_gpsmain_gpssignal_7 = (ImageView) view
		        .findViewById(R.id.ui8_gpsmain_gpssignal_7);
		ui8_gpsmain_gpssignal_8 = (ImageView) view
		        .findViewById(R.id.ui8_gpsmain_gpssignal_8);
		ui8_gpsmain_gpssignal_9 = (ImageView) view
		        .findViewById(R.id.ui8_gpsmain_gpssignal_9);
		ui8_gpsmain_gpssignal_10 = (ImageView) view
		        .findViewById(R.id.ui8_gpsmain_gpssignal_10);
	}

	/**
	 * Level n gives segments 1 through n the pressed background and segments n+1 through 10 the
	 * normal one; for example, 4 lights segments 1 to 4 and clears 5 to 10. Every branch writes
	 * all ten segments, so a drop from 8 to 3 clears segments 4 to 8 instead of leaving them lit.
	 * Values outside 0 to 10, including negatives, fall through to default and light the whole
	 * bar.
	 */
	public void setSingalStrength(int singalStrength) {
		switch (singalStrength) {
		// Level 0 leaves nothing lit. AHDGPSSignal sends it for slots that have no satellite
		// entry.
		case 0:

			ui8_gpsmain_gpssignal_1
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_2
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_3
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_4
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_5
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_6
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_7
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_8
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_9
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_10
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);

			break;
		// Level 1 lights only the first segment. AHDGPSSignal sends it for any listed satellite
		// reading under 20 (below 10 by its explicit floor, and 10 to 19 by truncating the
		// division), so a listed satellite never shows an empty bar.
		case 1:

			ui8_gpsmain_gpssignal_1
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_2
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_3
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_4
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_5
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_6
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_7
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_8
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_9
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_10
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);

			break;
		// Level 2 lights segments 1 and 2. It is reached from a reading of 20 to 29 after division
		// by 10.
		case 2:

			ui8_gpsmain_gpssignal_1
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_2
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_3
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_4
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_5
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_6
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_7
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_8
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_9
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_10
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);

			break;
		// Level 3: for example, a reading of 37 divided by 10 and truncated gives 3, which lights
		// segments 1 to 3.
		case 3:

			ui8_gpsmain_gpssignal_1
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_2
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_3
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_4
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_5
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_6
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_7
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_8
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_9
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_10
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);

			break;
		case 4:

			ui8_gpsmain_gpssignal_1
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_2
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_3
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_4
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_5
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_6
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_7
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_8
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_9
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_10
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);

			break;
		// Level 5: the lit run ends exactly halfway, at segment 5, and segments 6 to 10 are
		// cleared.
		case 5:

			ui8_gpsmain_gpssignal_1
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_2
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_3
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_4
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_5
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_6
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_7
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_8
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_9
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_10
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);

			break;
		// Level 6 puts the boundary between lit and unlit segments between segments 6 and 7.
		case 6:

			ui8_gpsmain_gpssignal_1
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_2
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_3
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_4
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_5
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_6
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_7
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_8
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_9
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_10
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);

			break;
		// Level 7 lights segments 1 to 7 and clears only 8, 9 and 10.
		case 7:

			ui8_gpsmain_gpssignal_1
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_2
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_3
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_4
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_5
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_6
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_7
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_8
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_9
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_10
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);

			break;
		// Level 8 leaves only segments 9 and 10 in the normal background.
		case 8:

			ui8_gpsmain_gpssignal_1
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_2
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_3
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_4
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_5
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_6
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_7
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_8
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_9
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);
			ui8_gpsmain_gpssignal_10
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);

			break;
		// Level 9 lights every segment except the last.
		case 9:

			ui8_gpsmain_gpssignal_1
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_2
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_3
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_4
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_5
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_6
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_7
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_8
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_9
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_10
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_normal);

			break;
		// Level 10 lights the full bar, the same result the default branch gives.
		case 10:

			ui8_gpsmain_gpssignal_1
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_2
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_3
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_4
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_5
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_6
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_7
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_8
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_9
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_10
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);

			break;
		// Reached for any level below 0 or above 10. It paints the same full bar as level 10, so a
		// level of 12 (from a reading of 120 divided by 10) or -1 still shows as full strength.
		default:
			ui8_gpsmain_gpssignal_1
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_2
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_3
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_4
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_5
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_6
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_7
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_8
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_9
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);
			ui8_gpsmain_gpssignal_10
			        .setBackgroundResource(R.drawable.ui8_gpsmain_gpssignal_pressed);

			break;
		}
	}

}
