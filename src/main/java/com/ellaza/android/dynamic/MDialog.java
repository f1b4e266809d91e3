/*
 * Extends AlertDialog.Builder so that button, cancel, list and choice events are passed to a
 * WebView in the hosting activity by calling loadUrl with the callback name, the dialog id and the
 * chosen index. The activity is captured only when the context implements MActivityInterface;
 * without it every handler does nothing, and setIconDrawable fails inside its catch. When item
 * control is on, showDialog registers this object as the list's scroll listener and creates
 * disabledStates if none was given, and onScroll then applies those flags to the visible rows.
 * setCtlItemEnabled and any custom states must therefore come before showDialog, while dismiss and
 * refresh only act after it.
 */
package com.ellaza.android.dynamic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.ellaza.android.dynamic.widget.ParamsManager;
import com.ellaza.android.ads.ByteArrayUtil;

import java.io.RandomAccessFile;

public class MDialog extends AlertDialog.Builder implements AbsListView.OnScrollListener
{

	private AlertDialog dialog;
	private MActivityInterface activity;
	private boolean ctlItemEnabled = false;
	/**
	 * true means the row at that position is disabled; onScroll reads it by list position.
	 */
	private boolean[] disabledStates;
	private boolean[] choicedStates;

	/**
	 * activity stays null when the context is not an MActivityInterface, and every callback below
	 * then skips its WebView call.
	 */
	public MDialog(Context context)
	{
		super(context);
		if (context instanceof MActivityInterface)
		{
			this.activity = (MActivityInterface) context;
		}
	}

	/**
	 * Throws if disabledStates has not been set or created yet, or if the position is out of
	 * range.
	 */
	public boolean getDisabledStateAt(int position)
	{
		return disabledStates[position];
	}

	/**
	 * Reads the array handed to setMultiChoiceItems and throws if that was never called.
	 */
	public boolean getChoicedStateAt(int location)
	{
		return choicedStates[location];
	}

	public void setCtlItemEnabled(boolean enabled)
	{
		this.ctlItemEnabled = enabled;
	}

	public void setItemsDisabledStates(boolean[] disabledStates)
	{
		this.disabledStates = disabledStates;
	}

	public void setPositiveButton(String url, final int dialogId, final int viewId, final String callback)
	{
		super.setPositiveButton(url, new DialogInterface.OnClickListener()
		{
			public final void onClick(DialogInterface arg0, int arg1)
			{
				if (activity != null)
				{
					WebView webview = (WebView) activity.findViewById(viewId);
					if (webview != null)
					{
						// For example, callback "onBtn" with dialog id 7 and the positive button,
						// whose which value is -1, loads "onBtn(7,-1);".
						webview.loadUrl(callback + "(" + dialogId + "," + arg1 + ");");
					}
				}
			}
		});
	}

	public void showDialog()
	{
		// The list view exists only once the dialog has been created and shown, so both steps come
		// first.
		dialog = this.create();
		dialog.show();
		if (ctlItemEnabled)
		{
			ListView lv = dialog.getListView();
			if (lv != null)
			{
				lv.setOnScrollListener(this);
				if (disabledStates == null)
				{
					// A new boolean array starts with every entry false, so all rows begin
					// enabled.
					disabledStates = new boolean[lv.getAdapter().getCount()];
				}
			}
		}
	}

	public void dismiss()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	public void setItemEnabled(int index, boolean enabled)
	{
		// Ignored unless item control is on, whereas setItemDisabled writes the array without this
		// check.
		if (ctlItemEnabled)
		{
			// The inverted value goes into disabledStates, which onScroll reads as true meaning
			// disabled.
			disabledStates[index] = !enabled;
		}
	}

	public void setNegativeButton(String url, final int dialogId, final int viewId, final String callback)
	{
		super.setNegativeButton(url, new DialogInterface.OnClickListener()
		{
			public final void onClick(DialogInterface arg0, int arg1)
			{
				if (activity != null)
				{
					WebView webview = (WebView) activity.findViewById(viewId);
					if (webview != null)
					{
						webview.loadUrl(callback + "(" + dialogId + "," + arg1 + ");");
					}
				}
			}
		});
	}

	public void setOnCancelListener(final int dialogId, final int viewId, final String callback)
	{
		super.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public final void onCancel(DialogInterface arg0)
			{
				if (activity != null)
				{
					WebView webview = (WebView) activity.findViewById(viewId);
					if (webview != null)
					{
						// Cancel has no index, so only the dialog id is passed, e.g. "onBtn(7);".
						webview.loadUrl(callback + "(" + dialogId + ");");
					}
				}
			}
		});
	}

	public void setTitle(String title)
	{
		super.setTitle(title);
	}

	public void setMessage(String url)
	{
		super.setMessage(url);
	}

	/**
	 * 设置ICON
	 * @param index
	 *            资源在文件中的偏移地址
	 */
	public void setIconDrawable(int index)
	{
		try
		{
			// Reads a 4-byte length at the offset and then that many bytes. For example, index
			// 1000 reads the length from 1000–1003 and the image from 1004 on. Any failure is
			// printed and leaves the icon unset.
			RandomAccessFile mRAF = activity.getRAF();
			mRAF.seek(index);
			byte[] length = new byte[4];
			mRAF.read(length);
			int len = ByteArrayUtil.byte2Int(length);
			byte[] data = new byte[len];
			mRAF.read(data);
			Drawable drawable = ParamsManager.byteToDrawable(data);
			if (drawable != null)
			{
				super.setIcon(drawable);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 单选选择项
	 * @param item
	 * @param checkedId
	 * @param dialogId
	 * @param viewId
	 * @param callback
	 */
	public void setSingleChoiceItems(String[] item, int checkedId, final int dialogId, final int viewId,
			final String callback)
	{
		super.setSingleChoiceItems(item, checkedId, new DialogInterface.OnClickListener()
		{
			public final void onClick(DialogInterface arg0, int arg1)
			{
				if (activity != null)
				{
					WebView webview = (WebView) activity.findViewById(viewId);
					if (webview != null)
					{
						webview.loadUrl(callback + "(" + dialogId + "," + arg1 + ");");
					}
				}
			}
		});
	}

	public void setMultiChoiceItems(String[] item, boolean[] checkedItems, final int dialogId, final int viewId,
			final String callback)
	{
		// The same array is kept so that getChoicedStateAt can read from it.
		this.choicedStates = checkedItems;
		super.setMultiChoiceItems(item, checkedItems, new DialogInterface.OnMultiChoiceClickListener()
		{
			public final void onClick(DialogInterface arg0, int arg1, boolean arg2)
			{
				if (activity != null)
				{
					WebView webview = (WebView) activity.findViewById(viewId);
					if (webview != null)
					{
						// For example, ticking row 2 of dialog 7 loads "cb(7,2,true);".
						webview.loadUrl(callback + "(" + dialogId + "," + arg1 + "," + arg2 + ");");
					}
				}
			}
		});
	}

	public void setItemDisabled(int location, boolean state)
	{
		// Takes effect on the visible rows only at the next onScroll call.
		disabledStates[location] = state;
	}

	public void refresh()
	{
		if (dialog != null)
		{
			ListView lv = dialog.getListView();
			if (lv != null)
			{
				// Assumes the dialog's adapter is a BaseAdapter; notifyDataSetChanged makes the
				// list redraw its rows.
				BaseAdapter adapter = (BaseAdapter) lv.getAdapter();
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	{
		// Child i on screen is list position start + i; with start 5 and 3 children, flags 5, 6
		// and 7 are applied.
		int start = view.getFirstVisiblePosition();
		int count = view.getChildCount();
		for (int i = 0; i < count; i++)
		{
			CheckedTextView tv = (CheckedTextView) view.getChildAt(i);
			boolean disabled = disabledStates[start + i];
			boolean enabled;
			if (disabled)
			{
				enabled = false;
			}
			else
			{
				enabled = true;
			}
			tv.setEnabled(enabled);
			tv.setClickable(!enabled);
			// Disabled rows are also unchecked and deselected so that they show no choice.
			if (!enabled)
			{
				tv.setChecked(false);
				tv.setSelected(false);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState)
	{
	}

	public void setItems(String[] items, final int dialogId, final int viewId, final String callback)
	{
		// With null items the builder is left unchanged.
		if (items != null)
		{
			super.setItems(items, new DialogInterface.OnClickListener()
			{
				public final void onClick(DialogInterface arg0, int arg1)
				{
					if (activity != null)
					{
						WebView webview = (WebView) activity.findViewById(viewId);
						if (webview != null)
						{
							webview.loadUrl(callback + "(" + dialogId + "," + arg1 + ");");
						}
					}
				}
			});
		}
	}
}
