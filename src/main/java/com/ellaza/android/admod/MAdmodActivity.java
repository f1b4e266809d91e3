/*
 * Demonstrates ad views inside a screen. onCreate binds a top AdView with location enabled, a
 * close icon, a keyword button and a list. The keyword button copies the edit box text into that
 * AdView, and the close icon hides both the AdView and itself. The list is fed by an inner adapter
 * that shows the given strings as plain text rows, followed by exactly two rows that each hold
 * their own AdView.
 */
package com.ellaza.android.admod;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ellaza.android.ads.AdView;
import com.ellaza.android.mapbarmap.R;

public class MAdmodActivity extends Activity implements View.OnClickListener {
    private AdView adView;
    private ListView lv;
    private ImageView iv_close;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_bar_display_options_custom);
        adView = (AdView) findViewById(R.id.v_adview);
        adView.enableLocation();
        adView.setVisibility(View.VISIBLE);
        lv = (ListView) findViewById(R.id.lv_poilist);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        String[] arrs = { "Item1", "Item2" };
        lv.setAdapter(new ResultAdapter(this, arrs));
        Button button = (Button) findViewById(R.id.btn_keyword);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The edit box is looked up on every click, so the keyword sent is whatever text
                // is there at that moment; an empty box sends an empty string.
                EditText et = (EditText) findViewById(R.id.et_keyword);
                String etv = et.getText().toString();
                adView.setKeyWord(etv);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close icon is handled. Once it is hidden, nothing in this class shows the top
        // AdView or the icon again.
        int id = v.getId();
        switch (id) {
        case R.id.iv_close:
            adView.setVisibility(View.GONE);
            iv_close.setVisibility(View.GONE);
            break;
        default:
            break;
        }
    }

    /**
     * Lays out the list as text rows for positions below nCurrentCount, with two ad rows right
     * after them. For two strings, mCount is 4: positions 0 and 1 are text, 2 is an ad with
     * keyword "2", and 3 is an ad with location enabled.
     */
    private class ResultAdapter extends BaseAdapter {
        private String[] mPois = null;
        private LayoutInflater mInflater;

        private int nTotalPage = 1; // 页数
        private int nCurrentCount = 0; // 当前总列表数
        private int mCount; // 当前列表

        /**
         * vPois must not be null because its length is read here. nTotalPage stays at 1, so
         * getViewTypeCount reports two types.
         */
        public ResultAdapter(Context context, String[] vPois) {
            mInflater = LayoutInflater.from(context);
            mPois = vPois;
            mCount = vPois.length + 2;
            nCurrentCount = vPois.length;
        }

        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Text rows use a single TextView 48 pixels tall and store its holder as the tag, so a
            // recycled view only needs its text reset.
            if (position < nCurrentCount) {
                ViewHolder holder;
                if (convertView == null) {
                    convertView = new TextView(MAdmodActivity.this);
                    AbsListView.LayoutParams vlp = new AbsListView.LayoutParams(
                            AbsListView.LayoutParams.MATCH_PARENT, 48);
                    convertView.setLayoutParams(vlp);
                    holder = new ViewHolder();
                    holder.text1 = (TextView) convertView;
                    holder.text1.setGravity(Gravity.CENTER_VERTICAL);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                // This check guards the array index; since both counts are set from the same
                // length in the constructor, it holds for every text row.
                if (null != mPois && position < mPois.length) {
                    holder.text1.setText(mPois[position]);
                    holder.text1.setTextSize(16);
                    holder.text1.setTextColor(Color.WHITE);
                }
            } else if (position < (nCurrentCount + 2)) {
                ViewAdHolder adHolder;
                if (null == convertView) {
                    // The last row (nCurrentCount + 1) gets an AdView with location enabled, and
                    // the row before it gets one with keyword "2"; both inflate the same layout.
                    if (position == (nCurrentCount + 1)) {
                        convertView = mInflater.inflate(
                                R.layout.activity_add_comment, null);
                        adHolder = new ViewAdHolder();
                        adHolder.ad = (AdView) convertView
                                .findViewById(R.id.v_adview);
                        adHolder.ad.enableLocation();
                        convertView.setTag(adHolder);
                    } else {
                        convertView = mInflater.inflate(
                                R.layout.activity_add_comment, null);
                        adHolder = new ViewAdHolder();
                        adHolder.ad = (AdView) convertView
                                .findViewById(R.id.v_adview);
                        adHolder.ad.setKeyWord("2");
                        convertView.setTag(adHolder);
                    }
                } else {
                    // A recycled ad row is taken as is from its tag, without applying the location
                    // or keyword setup again.
                    adHolder = (ViewAdHolder) convertView.getTag();
                }
                if (null != adHolder && null != adHolder.ad) {
                    adHolder.ad.setVisibility(View.VISIBLE);
                }
            }
            convertView.setId(position);
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            // Types follow getView's ranges: 0 for text rows, 1 for the two ad rows, and 2 for
            // anything past them, which mCount never reaches.
            if (position < nCurrentCount) {
                return 0;
            } else if (position < (nCurrentCount + 2)) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public int getViewTypeCount() {
            // An empty list reports 0 types. Otherwise it reports 2 while nTotalPage is 1, the
            // only value it takes here, so both ad rows share one recycling pool.
            return (mCount == 0) ? 0 : ((nTotalPage == 1) ? 2 : 3);
        }

        class ViewHolder {
            TextView text1;
        }

        class ViewAdHolder {
            AdView ad;
        }
    }
}
