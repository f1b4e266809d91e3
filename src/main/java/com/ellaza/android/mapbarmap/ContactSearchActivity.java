package com.ellaza.android.mapbarmap;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 联系人选择
 */
public class ContactSearchActivity extends MSubActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Lists phone contacts filtered by the text in the input box. The select menu item returns the
	 * checked numbers as one comma-separated string.
	 */
	private ListView lv_contactor_list;
	private EditText et_contact_list_input;

	/**
	 * Column names for the older Contacts.Phones provider; only updateList uses this projection.
	 */
	private String[] projection = new String[] {
			"_id", 
			"name",
			"number"
	};
	private ImageButton btn_contact_list_backsingle;
	/**
	 * Each entry is {name, number}, and its index equals the list row position. The adapter and
	 * the select menu both depend on that. This is null when the query found no rows at all.
	 */
	private List<String[]> contacts;
	
	/** Called when the activity is first created. */ 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_contact_list);
		setTitle(R.string.title_contact_list);

		lv_contactor_list = (ListView) findViewById(R.id.lv_contactor_list);
		et_contact_list_input = (EditText) findViewById(R.id.et_contact_list_input);
		btn_contact_list_backsingle = (ImageButton) findViewById(R.id.btn_contact_list_backsingle);

		et_contact_list_input.addTextChangedListener(textWatcher);
		lv_contactor_list.setItemsCanFocus(false);
		// Multiple choice lets the ListView track checked rows by position. onOptionsItemSelected
		// and getView read those checked states.
		lv_contactor_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv_contactor_list.setOnItemClickListener(this);
		btn_contact_list_backsingle.setOnClickListener(this);
		
		// SDK 4 and below have only the older Contacts provider. Newer platforms reach
		// ContactsContract through reflection, so this class never refers to it directly.
		if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.DONUT)
			updateList(et_contact_list_input.getText().toString());
		else
			updateList2(et_contact_list_input.getText().toString());
	}
	
	/**
	 * Reads every contact, then queries the phone rows of each one that has a number. It keeps one
	 * {name, number} row for each number where the name or number contains key. A contact with
	 * three matching numbers gives three rows. Matching is done in memory, not in SQL.
	 */
	public void updateList2(String key){
		try {
			Class clsContact = Class
					.forName("android.provider.ContactsContract$Contacts");
			if(clsContact == null)
				return;
			Field field = clsContact.getField("CONTENT_URI");
			if(field == null)
				return;
			Class clsPhone = Class
					.forName("android.provider.ContactsContract$CommonDataKinds$Phone");
			if(clsContact == null)
				return;
			Field field2 = clsPhone.getField("CONTENT_URI");
			if(field == null)
				return;
			Uri uri = (Uri) field.get(clsContact);
			Uri phone_uri = (Uri) field2.get(clsPhone);
			Cursor cursor = null;
			try{
				cursor = getContentResolver().query(uri, null, null, null, null);
			}catch (Exception e) {
			}
			
			// contacts stays null only when the cursor is missing or empty. If contacts exist but
			// none match, it becomes an empty list, the adapter is set with no rows and no toast
			// is shown.
			contacts = null;
			if (cursor != null) {
				int count = cursor.getCount();
				if (count > 0) {
					contacts = new ArrayList<String[]>();
					final int displayNameColumn = cursor.getColumnIndex("display_name");
					final int id_Column = cursor.getColumnIndex("_id");

					cursor.moveToFirst();

					for (int i = 0; i < count; i++) {
						
						String id = cursor.getString(id_Column);
						String name = cursor.getString(displayNameColumn);
						int has_phone_number = cursor.getInt(cursor.getColumnIndex("has_phone_number"));
						
						if(has_phone_number > 0){
							// id comes from the provider's own _id column of the outer cursor.
							Cursor cursor2 = getContentResolver().query(phone_uri, null, "contact_id = "+id, null, null);
							if (cursor2 != null){
								try{
									cursor2.moveToFirst();
									// The body runs once before any moveToNext check. With an
									// empty phone cursor, getString throws, the empty catch
									// absorbs it, and the contact is skipped.
									do{
										String number =  cursor2.getString(cursor2.getColumnIndex("data1"));
										//中英文模糊搜索
										if(name.indexOf(key) != -1 ||number.indexOf(key) != -1)
											contacts.add(new String[]{name,number});
									}while(cursor2.moveToNext());
								}catch (Exception e) {
								}finally{
									cursor2.close();
								}
							}
						}

						// This must run for skipped contacts too, otherwise the next pass re-reads
						// the same row.
						cursor.moveToNext();
					}
				}
				cursor.close();
			}

			if (contacts != null) {
				lv_contactor_list.setAdapter(new MyListAdapter(this));
			} else {
				lv_contactor_list.setAdapter(null);
				Toast.makeText(this, "没有查找到相关联系人!", 2000).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Filters in SQL with LIKE on name or number, sorted by name. A null or empty key lists every
	 * phone. '%' and '_' typed into key act as wildcards.
	 */
	public void updateList(String key) {
		String selection = null;
		String[] selectionArgs = null;
		if (key != null) {
			if (key.length() != 0) {
				selection = "name like ? or " + "number like ?";
				selectionArgs = new String[] { "%" + key + "%", "%" + key + "%" };
			}
		}
		
		Cursor cursor = null;
		try{
		cursor = getContentResolver().query(Contacts.Phones.CONTENT_URI, projection, selection,
				selectionArgs, "name");
			// The cursor is tied to the activity lifecycle until it has been read; below it is
			// released from the activity before it is closed, so a return does not requery it.
			startManagingCursor(cursor);
		}catch (Exception e) {
			cursor = null;
		}
		
		contacts = null;
		if (cursor != null) {
			int count = cursor.getCount();
			if (count > 0) {
				contacts = new ArrayList<String[]>();
				cursor.moveToFirst();
				
				for (int i = 0; i < count; i++) {
					
					String name = cursor.getString(cursor
							.getColumnIndex("name"));
					String number = cursor.getString(cursor
							.getColumnIndex("number"));
					contacts.add(new String[]{name,number});
					cursor.moveToNext();
				}
			}
			stopManagingCursor(cursor);
			cursor.close();
		}

		if (contacts != null) {
			lv_contactor_list.setAdapter(new MyListAdapter(this));
		} else {
			lv_contactor_list.setAdapter(null);
			Toast.makeText(this, "没有查找到相关联系人!", 2000).show();
		}

	}

	private TextWatcher textWatcher = new TextWatcher() {

		public void afterTextChanged(Editable editable) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Each text change runs the query again and replaces the adapter.
			if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.DONUT)
				updateList(s.toString());
			else
				updateList2(s.toString());
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:// 返回键
				finish();
				break;
			default:
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.contactor_list_menu, menu);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);
		int itemID = item.getItemId();
		switch (itemID) {
			case R.id.contactor_list_menu_select:
				StringBuffer sb = new StringBuffer();
				if (contacts != null) {
					for (int i = 0; i < contacts.size(); i++) {
						// Checked positions map directly onto contacts indices because every row's
						// position is its list index.
						boolean isChecked = lv_contactor_list.isItemChecked(i);
						if (isChecked) {
							if (sb.length() > 0)
								sb.append(",");
							sb.append(contacts.get(i)[1]);
						}
					}
				}
				if (!"".equals(sb.toString())) {
					Intent intent = null;
					// Reuses the intent held by ResultContainer.mDynamicData when there is one, so
					// its extras go back with the selection.
					if (null != ResultContainer.mDynamicData) {
						intent = ResultContainer.mDynamicData.getIntent();
					}
					if (intent == null) {
						intent = new Intent();
					}
					//选择多个联系人
					intent.putExtra("CONTACTS_SELECTED", sb.toString());
					// The same number string is sent under both keys.
					intent.putExtra("ACTIVITY_RETURN_VALUE", sb.toString());
					setResult(RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(this, "请选择收件人!", 2000).show();
				}
				break;
			default:
				break;
		}
		return result;
	}

	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
	}
	
	private class MyListAdapter extends BaseAdapter {

		Context mContext = null;

		public MyListAdapter(Context _context) {
			mContext = _context;
		}

		public int getCount() {
			int result = 0;
			if (contacts != null) {
				result = contacts.size();
			}
			return result;
		}

		public boolean areAllItemsEnabled() {
			return false;
		}

		public Object getItem(int i) {
			return i;
		}

		public long getItemId(int i) {
			return (long) i;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(mContext);
			View contentView = inflater.inflate(
					R.layout.qw_locsms_item_check, parent, false);
			CheckBox chk_temp = (CheckBox) contentView.findViewById(R.id.Text1);
			// A new row view is inflated on every call (convertView is not reused). The checkbox
			// mirrors the list's checked state for this position.
			chk_temp.setChecked(lv_contactor_list.isItemChecked(position));
			
			TextView tv_name = (TextView) contentView.findViewById(R.id.locMeg_name);
			TextView tv_num = (TextView) contentView.findViewById(R.id.locMeg_time);
			
			String[] contact =  contacts.get(position);
			if (contact == null)
				return null;
			// A null or empty name is shown as the placeholder text.
			tv_name.setText(contact[0] == null || contact[0].length() == 0 ? "陌生人" : contact[0]);
			tv_num.setText(contact[1]);
			ImageView  icon = (ImageView) contentView.findViewById(R.id.locMeg_statu);
			icon.setVisibility(View.GONE);
			return contentView;
		}

	}

	/**
	 * Only the back button is registered here. It deletes the last typed character and refreshes
	 * the list. setText also fires the TextWatcher, which runs its own query.
	 */
	public void onClick(View view) {
		String txt = et_contact_list_input.getText().toString();
		if (!"".equals(txt)) {
			int len = txt.length();
			if (len != 0) {
				txt = txt.substring(0, len - 1);
				et_contact_list_input.setText(txt);
				if(android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.DONUT)
					updateList(txt);
				else
					updateList2(txt);
			}
		}
	}
}
