/*
 * Shows a list of phone numbers followed by a cancel row; tapping a number opens the dialer with
 * it, and any tap closes the dialog. The constructor appends the cancel text to the list, then
 * builds the list view before the dialog, because initDialog attaches contentView and needs
 * dialogLayout. PhoneAdapter reads the shared phones list directly and styles the cancel row
 * differently from the numbers.
 */
package com.ellaza.android.util.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.widget.CustomDialog;
import com.ellaza.android.widget.DialogLayout;
import com.ellaza.feature_webview_lib.intent.IntentLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述： 这是要展示的号码菜单。 <br>
 */
public class PhoneListDialog extends BaseDialog {

	private View contentView;
	private DialogLayout dialogLayout;

	private List<String> phones = new ArrayList<String>();
	private PhoneAdapter adapter;

	/** 取消 */
	private String cancelText = context.getString(R.string.user_dialog_cancel);

	public PhoneListDialog(List<String> phones) {
		// The given list is stored, not copied, and gains the cancel entry as its last item, so
		// the caller's list changes too.
		this.phones = phones;
		this.phones.add( cancelText);
		// initList must run first, because initDialog uses the contentView and dialogLayout it
		// creates.
		initList();
		initDialog();
	}

	private void initDialog() {
		dialog = new CustomDialog(context);
		dialogLayout.setCurrentDialog(dialog);
		ViewGroup viewGroup = (ViewGroup) contentView.getParent();
		if (viewGroup != null) { // 如果已经有父节点。
			// A view can have only one parent, so it is detached before setContentView adds it to
			// the dialog.
			viewGroup.removeView(contentView);
		}
		dialog.setContentView(contentView);
	}

	private void initList() {
		contentView = View.inflate(context, R.layout.lay_simple_list_phone, null);
		dialogLayout = (DialogLayout) contentView.findViewById(R.id.dialog);
		ListView phoneLv = (ListView) contentView.findViewById(R.id.dialog_phone_listview);
		adapter = new PhoneAdapter(context);
		phoneLv.setAdapter(adapter);
		phoneLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The last position is the cancel row and only dismisses. Example: with two
				// numbers, positions 0 and 1 dial and position 2 cancels.
				if (position != phones.size() - 1) {
					dial(phones.get(position));
				}
				dismiss();
			}
		});
	}

    private void dial(String string) {
		// ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + string));
	    new IntentLauncher(context, intent).launch();
	}

    class PhoneAdapter extends BaseAdapter {
		private LayoutInflater inflater = null;

		private PhoneAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return phones.size();
		}

		@Override
		public Object getItem(int position) {
			return phones.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder2 holder = null;
			// Rows are recycled: a new view stores its TextView in a holder set as the tag, and
			// reused views read that holder back.
			if (convertView == null) {
				holder = new ViewHolder2();
				convertView = inflater.inflate(R.layout.single_list_item_phone, parent, false);
				holder.phoneText = (TextView) convertView.findViewById(R.id.item_phone_text);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder2) convertView.getTag();
			}
			String phone = phones.get(position);
			// Rows are styled by their text, not their position: numbers get FC29 and F4, and the
			// cancel row gets its own color and F16. Both branches set color and size, so a
			// recycled view does not keep the other style.
			if (!cancelText.equals(phone)) {
			    holder.phoneText.setTextColor(resources.getColor(R.color.FC29));
			    holder.phoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F4));
			} else {
			    holder.phoneText.setTextColor(resources.getColor(R.color.dialog_phone_single_text_color));
	            holder.phoneText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LayoutUtils.getPxByDimens(R.dimen.F16));
			}
			holder.phoneText.setText(phone);
			return convertView;
		}
	}

	static class ViewHolder2 {
		TextView phoneText;
	}

}
