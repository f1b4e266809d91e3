/*
 * Keyword search panel: a title bar with an edit field, a city button, voice and delete buttons, a
 * grid of hot categories, a list of past search keywords, and a suggestion list that takes the
 * place of the scroll view while typed text has matches. Text changes go to SuggestListView, which
 * calls back into SuggestAbleListener to fill the suggestion list. Searches, navigation and back
 * requests are handed to the OnActionListener. Two flags shared by the handlers stop suggestions
 * from popping up after text is set in code or after a keyboard submit. setCurrentView reloads the
 * history data before it builds the adapters and sizes the lists.
 */
package com.ellaza.android.mapbarmap.search.view.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.city.CityActivity;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.mapbarmap.search.bean.SearchHistoryItem;
import com.ellaza.android.mapbarmap.search.bean.SortORFilterStatusCache;
import com.ellaza.android.mapbarmap.util.FrameHelper;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.db.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.db.SuggestionProviderUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.mapbarmap.util.widget.ViewWidgetAbs;
import com.ellaza.android.mapbarmap.util.widget.VoiceInput;
import com.ellaza.android.mapbarmap.util.widget.suggest.SuggestAble;
import com.ellaza.android.mapbarmap.util.widget.suggest.SuggestListView;
import com.ellaza.android.widget.SuggestionUtil;
import com.ellaza.android.mapbarmap.widget.EditTopBar;
import com.ellaza.android.mapbarmap.widget.EditTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 建议词功能实现
 */
@SuppressWarnings("deprecation")
public class SCHConditionView extends ViewWidgetAbs implements ISCHConditionView {

    /**
     * Shared row holder for TypeAdapter and SearchHistoryAdapter; each adapter fills only the
     * fields its own row layout contains.
     */
    class ViewHolder {
        TextView text1;
        TextView text2;
        ImageView imageType;
        ImageView imgDetail;
        View imgFileText;
        CheckBox checkBox;
        View listViewDiv;
    }

    /**
     * Each row is a String[] in which index 0 is the suggestion text and index 1 an optional
     * detail line; getItemId gives 0 for every row.
     */
    class SuggestListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<String[]> myStrs;

        public SuggestListAdapter(Context context, ArrayList<String[]> mys) {
            myStrs = mys;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {

            // A null list counts as zero rows, so the ListView just shows nothing.
            return (myStrs == null) ? 0 : myStrs.size();
        }

        @Override
        public Object getItem(int position) {

            // Positions at or past the end, and a null list, yield null instead of throwing.
            return myStrs != null && position < myStrs.size() ? myStrs.get(position) : null;
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            /*
             * 优化源码，使用复用机制
             * 提高系统效率
             */
            Holder mHolder;
            // A recycled view is reused only when its tag really is this adapter's Holder;
            // anything else gets a freshly inflated row.
            if (convertView != null && convertView.getTag() instanceof Holder) {
                mHolder = (Holder) convertView.getTag();
            } else {
                convertView = mInflater.inflate(R.layout.suggestlist_item, null);
                mHolder = new Holder();
                mHolder.ui8_suggestlist_item_name = (TextView) convertView.findViewById(R.id.ui8_suggestlist_item_name);
                mHolder.ui8_suggestlist_item_icon = (ImageView) convertView.findViewById(R.id.ui8_suggestlist_item_icon);
                mHolder.ui8_suggestlist_item_detail = (TextView) convertView.findViewById(R.id.ui8_suggestlist_item_detail);
                mHolder.item_suggestlist_filetext = convertView.findViewById(R.id.item_suggestlist_filetext);
                convertView.setTag(mHolder);
            }
            // The touch listener is attached again on every bind so that it captures this bind's
            // position. On ACTION_UP it copies the suggestion into the edit field and puts the
            // cursor at the end. Returning true consumes the whole gesture, so touches on this
            // area do not become item clicks.
            mHolder.item_suggestlist_filetext.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        String keyStr = myStrs.get(position)[0];
                        if (event.getAction() == MotionEvent.ACTION_UP && !StringUtil.isNull(keyStr)) {
                            ui8_keysearch_titlebar.setEditString(keyStr);
                            // This local position is the text length, used as the cursor index; it
                            // shadows the row position only inside this block.
                            int position = keyStr.length();
                            Selection.setSelection(ui8_keysearch_titlebar.getEditTextObject().getText(), position);
                        }
                        return true;
                    }
                });
            // Highlights the first occurrence of the typed key through an HTML font tag. Example:
            // key "银" in "中国银行" becomes "中国 <font color = \"#36a18c\">银</font>行", with a space
            // inserted before the tag. An empty key gives index 0, so an empty font element goes
            // at the start.
            String key = ui8_keysearch_titlebar.getEditString();
            StringBuilder colorText = new StringBuilder(myStrs.get(position)[0]);
            int index = colorText.indexOf(key);
            if (index != -1) {
                colorText.replace(index, index + key.length(), " <font color = \"" + "#36a18c" + "\">" + key + "</font>");
            }
            mHolder.ui8_suggestlist_item_name.setText(Html.fromHtml(colorText.toString()));

            // An empty detail hides the detail line. Otherwise the icon gets the search background
            // and the detail text is shown.
            if (StringUtil.isNull(myStrs.get(position)[1])) {
                mHolder.ui8_suggestlist_item_detail.setVisibility(View.GONE);
            } else {
                mHolder.ui8_suggestlist_item_icon.setBackgroundResource(R.drawable.ui8_suggextlist_item_searchbk);
                mHolder.ui8_suggestlist_item_detail.setText(myStrs.get(position)[1]);
                mHolder.ui8_suggestlist_item_detail.setVisibility(View.VISIBLE);
            }

            // convertView is non-null here; giving it the row position as its id lets callers tell
            // the rows apart.
            if (convertView != null)
                convertView.setId(position);

            return convertView;
        }

        class Holder {
            TextView ui8_suggestlist_item_name;
            ImageView ui8_suggestlist_item_icon;
            TextView ui8_suggestlist_item_detail;
            View item_suggestlist_filetext;

        }
    }

    /**
     * <b>功能描述：</b>关键字搜索的建议接口实现 <br>
     */
    private class SuggestAbleListener implements SuggestAble {

        /**
         * Requests keyword-type suggestions for the current city, as returned by getCity, through
         * the shared SuggestListView.
         */
        public void getURLSuggestList(String keyword) {

            SuggestionUtil.SuggestType type = SuggestionUtil.SuggestType.TYPE_KEYWORD;
            String city = getCity();
            suggestlist.getSuggests(context, type, city, keyword);
        }

        // all suggest
        @Override
        public void SetSuggextList(final ArrayList<String[]> allSuggestlist) {

            // bispresskeyboard is set when a non-empty key is submitted from the keyboard. The
            // first suggestion result after that is dropped and clears the flag, so a late result
            // cannot reopen the list over the search. getSuggestList consumes the same flag, so
            // whichever callback runs first swallows it.
            if (bispresskeyboard) {
                bispresskeyboard = false;
                return;
            }
            // A non-empty result swaps the scroll view out for the suggestion list; an empty or
            // null result swaps them back.
            if (allSuggestlist != null && allSuggestlist.size() > 0) {
                ui8_keysearch_suggest_listview.setVisibility(View.VISIBLE);
                findViewById(R.id.ui8_keysearch_scrollview).setVisibility(View.GONE);
                setSuggestView(allSuggestlist);
            } else {
                ui8_keysearch_suggest_listview.setVisibility(View.GONE);
                findViewById(R.id.ui8_keysearch_scrollview).setVisibility(View.VISIBLE);
            }

        }

        @Override
        public List<String[]> getSuggestList(String txt) {

            ArrayList<String[]> newResult = null;

            if (bispresskeyboard) {
                bispresskeyboard = false;
                return newResult;
            }
            // Local lookup of stored entries matching txt. Each Poi name becomes a row with an
            // empty detail, so SuggestListAdapter hides the detail line.
            List<Poi> result = SuggestionProviderUtil.findAlls(context, txt, 5);
            newResult = new ArrayList<String[]>();
            for (Poi value : result) {
                newResult.add(new String[] { value.getName(), "" });
            }

            // newResult is never null at this point; the method returns null only when the
            // keyboard flag was consumed above.
            if (newResult != null && newResult.size() > 0) {
                ui8_keysearch_suggest_listview.setVisibility(View.VISIBLE);
                findViewById(R.id.ui8_keysearch_scrollview).setVisibility(View.GONE);
                setSuggestView(newResult);
            } else {

                findViewById(R.id.ui8_keysearch_scrollview).setVisibility(View.VISIBLE);
                ui8_keysearch_suggest_listview.setVisibility(View.GONE);
            }
            return newResult;
        }

    }

    /**
     * Lists POIObjects in three consecutive sections: oftenAddressNumber common addresses, then
     * favoriteDataNumber favorites, then historyDataNumber history entries. When there is history,
     * a clear row follows them.
     */
    private class TypeAdapter extends BaseAdapter {

        private Vector<POIObject> typeData;
        private LayoutInflater mInflater;

        public TypeAdapter(Context context, Vector<POIObject> datas) {

            this.typeData = datas;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // The clear row adds one to the count. Example: 5 items with history count 2 give 6
            // rows, and position 5 is the clear row.
            return historyDataNumber > 0 ? typeData.size() + 1 : typeData.size();
        }

        @Override
        public Object getItem(int position) {
            return typeData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The position just past the data is the clear-history row, built from the history
            // item layout with only its detail text showing.
            if (historyDataNumber > 0 && position == typeData.size()) {
                convertView = mInflater.inflate(R.layout.item_sch_history_listitem, parent, false);
                final ViewHolder holder = new ViewHolder();
                holder.text1 = (TextView) convertView.findViewById(R.id.item_history_title_id);
                holder.text2 = (TextView) convertView.findViewById(R.id.item_history_detail);
                holder.text1.setVisibility(View.GONE);
                holder.text2.setVisibility(View.VISIBLE);
                holder.text2.setFocusable(true);
                holder.text2.setText(getResources().getString(R.string.sch_clear_navi_history));
                Drawable btnClear = getResources().getDrawable(R.drawable.btn_clear_all);
                btnClear.setBounds(0, 0, btnClear.getMinimumWidth(), btnClear.getMinimumHeight());
                holder.text2.setCompoundDrawables(btnClear, null, null, null);
                holder.text2.setPadding(15, 5, 15, 5);
                holder.text2.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletes the stored entries through the favorite provider with arguments
                        // 4 and -1. It then zeroes historyDataNumber, so the next getCount no
                        // longer includes the clear row.
                        FavoriteProviderUtil.deleteAlls(context, 4, -1);
                        historyDataNumber = 0;
                    }
                });
            } else {
                // 每次都重新inflate，不复用convertView
                convertView = mInflater.inflate(R.layout.option_common_list_item, parent, false);
                // The holder is tagged on the view but never read back, because every row is
                // inflated anew.
                final ViewHolder holder = new ViewHolder();
                holder.imageType = (ImageView) convertView.findViewById(R.id.option_list_item_left_image);
                holder.imgDetail = (ImageView) convertView.findViewById(R.id.option_list_item_right_detail);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.option_list_item_checkbox);
                holder.text1 = (TextView) convertView.findViewById(R.id.option_list_item_center_title);
                holder.text2 = (TextView) convertView.findViewById(R.id.option_list_item_center_content);
                convertView.setTag(holder);
                holder.checkBox.setVisibility(View.GONE);
                holder.imgDetail.setVisibility(View.VISIBLE);
                holder.imgDetail.setImageResource(R.drawable.btn_search_tonavi_state);
                // Tags the detail button with its POIObject; the shared listener reads the tag to
                // start navigation.
                holder.imgDetail.setTag(typeData.get(position));
                holder.imgDetail.setOnClickListener(listener);
                // Chooses the section by position. Example: with counts 2, 3 and 4, positions 0–1
                // are common addresses, 2–4 favorites, 5–8 history, and 9 is the clear row.
                if (oftenAddressNumber > 0 && position < oftenAddressNumber) {

                    // The custom names 家 and 公司 pick the home and company icons; any other custom
                    // name gets the generic saved-address icon.
                    if ("家".equals(typeData.get(position).getCustomName())) {
                        holder.imageType.setImageResource(R.drawable.home_saved_white);
                    } else if ("公司".equals(typeData.get(position).getCustomName())) {
                        holder.imageType.setImageResource(R.drawable.company_saved_white);
                    } else {
                        holder.imageType.setImageResource(R.drawable.oftenadd_saved_white);
                    }
                    holder.text1.setText(typeData.get(position).getCustomName());

                    if (!StringUtil.isNull(typeData.get(position).getName())) {
                        holder.text2.setVisibility(View.VISIBLE);
                        if (!StringUtil.isNull(typeData.get(position).getAddress())) {
                            // When both exist, name and address are joined with two spaces and a
                            // 地址: label.
                            holder.text2.setText(typeData.get(position).getName() + "  " + "地址:" + typeData.get(position).getAddress());
                        } else {
                            holder.text2.setText(typeData.get(position).getName());
                        }
                    } else {
                        holder.text2.setVisibility(View.GONE);
                    }

                } else {
                    // A position that falls in neither section keeps the layout's default image.
                    if (favoriteDataNumber > 0 && position < oftenAddressNumber + favoriteDataNumber) {
                        holder.imageType.setImageResource(R.drawable.btn_option_favorited_white);
                    } else if (historyDataNumber > 0 && position < oftenAddressNumber + favoriteDataNumber + historyDataNumber) {
                        holder.imageType.setImageResource(R.drawable.ic_search_history);
                    }
                    holder.text1.setText(typeData.get(position).getName());
                    if (StringUtil.isNull(typeData.get(position).getAddress())) {
                        holder.text2.setVisibility(View.GONE);
                    } else {
                        holder.text2.setVisibility(View.VISIBLE);
                        holder.text2.setText(typeData.get(position).getAddress());
                    }
                }
            }

            return convertView;
        }
    }

    /**
     * Each item is a one-entry map from keyword to city, and the keyword is read as the map's
     * first key. refreshHistoryView may leave a single placeholder entry, which is the last row.
     */
    private class SearchHistoryAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<Map<String, String>> schHistoryData;

        public SearchHistoryAdapter(Context context, List<Map<String, String>> schHistoryData) {

            this.schHistoryData = schHistoryData;
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return schHistoryData.size();
        }

        @Override
        public Object getItem(int position) {
            return schHistoryData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The holder and its listeners are created only for a new view; recycled views reuse
            // the tagged holder.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_sch_history_listitem, parent, false);
                holder = new ViewHolder();
                holder.text1 = (TextView) convertView.findViewById(R.id.item_history_title_id);
                holder.text2 = (TextView) convertView.findViewById(R.id.item_history_detail);
                holder.imgFileText = convertView.findViewById(R.id.item_history_filetext);
                // On ACTION_UP, copies this row's keyword into the edit field with the cursor at
                // the end. It returns true so the touch does not turn into an item click.
                holder.imgFileText.setOnTouchListener(new OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        String keyStr = schHistoryData.get(position).keySet().toArray(new String[0])[0];
                        if (event.getAction() == MotionEvent.ACTION_UP && !StringUtil.isNull(keyStr)) {
                            ui8_keysearch_titlebar.setEditString(keyStr);
                            int position = keyStr.length();
                            Selection.setSelection(ui8_keysearch_titlebar.getEditTextObject().getText(), position);
                        }
                        return true;
                    }
                });
                convertView.setTag(holder);
                // The detail text is only visible on the placeholder row, and tapping it clears
                // all keyword history through deleteClicker.
                holder.text2.setOnClickListener(deleteClicker);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Only the last row can be the placeholder. It shows the placeholder text without
            // background or drawables and is made clickable, so taps on it do not reach the list's
            // item click handler.
            if (position == schHistoryData.size() - 1) {
                if (schHistoryData.get(position).keySet().toArray(new String[0])[0].equals(context.getString(R.string.sch_no_search_history))) {
                    holder.text1.setVisibility(View.GONE);
                    holder.text2.setVisibility(View.VISIBLE);
                    holder.text2.setText(schHistoryData.get(position).keySet().toArray(new String[0])[0]);
                    holder.text2.setBackgroundDrawable(null);
                    holder.text2.setCompoundDrawables(null, null, null, null);
                    convertView.setClickable(true);
                } else {
                    holder.text2.setVisibility(View.GONE);
                    holder.text1.setVisibility(View.VISIBLE);
                    holder.text1.setText(schHistoryData.get(position).keySet().toArray(new String[0])[0]);
                    // Keyword rows are non-clickable so that the ListView's item click listener
                    // receives their taps.
                    convertView.setClickable(false);
                }
            } else {
                holder.text2.setVisibility(View.GONE);
                holder.text1.setVisibility(View.VISIBLE);
                holder.text1.setText(schHistoryData.get(position).keySet().toArray(new String[0])[0]);
                convertView.setClickable(false);
            }
            return convertView;
        }
    }

    /**
     * Receives searches, navigation, back and nearby requests; set from outside through
     * setOnActionListener.
     */
    private ISCHConditionView.OnActionListener mOnActionListener;

    /**
     * Created in onRegisterView and used by the text watcher and by SuggestAbleListener.
     */
    private SuggestListView suggestlist;
    private EditTopBar ui8_keysearch_titlebar;

    private GridView ui8_keysearch_hottype;
    private ListView ui8_keysearch_history_listview;
    private View ui8_keysearch_midlayout_delbtn;
    private ListView ui8_keysearch_suggest_listview;
    /**
     * Rebuilt by InitLayout whenever history exists; refresh notifies it.
     */
    private SearchHistoryAdapter searchHistoryAdapter;

    /**
     * These three counts split TypeAdapter's data into sections and must add up to at most the
     * data size.
     */
    private int oftenAddressNumber = 0;
    private int favoriteDataNumber = 0;
    private int historyDataNumber = 0;

    /**
     * Filled by refreshHistoryView with at most 30 entries, and with one placeholder entry when
     * there is no history.
     */
    List<Map<String, String>> searchHistoryData;

    // 热门分类名称
    private String[] hottypenamearr = new String[] { "餐饮", "酒店", "景点", "银行", "加油站", "停车场", "公交站", "查周边" };
    // 热门分类编号
    private String[] hottypeIdarr = new String[] { "169", "254", "238", "73", "150", "163", "438" };
    // 热门分类图标
    private int[] hottypepicarr = { R.drawable.ui8_keysearch_hottype_restaurant, R.drawable.ui8_keysearch_hottype_hotel, R.drawable.ui8_keysearch_hottype_ta, R.drawable.ui8_keysearch_hottype_bank,
            R.drawable.ui8_keysearch_hottype_gas, R.drawable.ui8_keysearch_hottype_parking, R.drawable.ui8_keysearch_hottype_transit, R.drawable.ui8_keysearch_hottype_more };
    /**
     * Sized one shorter than the name array, which matches the id array that has no entry for the
     * trailing 查周边 item.
     */
    private String[] hottypecode = new String[hottypenamearr.length - 1];

    private String cityName;

    /**
     * Set to true before code writes a chosen keyword into the edit field, so the next
     * afterTextChanged hides suggestions instead of querying. afterTextChanged always clears it.
     */
    private boolean bisshowsuggest = false;

    /**
     * Set by the editor action when a non-empty key is submitted, and consumed by the next
     * suggestion callback or by refresh.
     */
    private boolean bispresskeyboard = false;

    /**
     * Message what 1 carries a POIObject that is forwarded to onItemToMap; other codes are
     * ignored.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    getOnActionListener().onItemToMap((POIObject) msg.obj);
                    break;
            }
        }
    };

    /**
     * Kept separately from getContext(); it is cast to Activity to start the city picker.
     */
    private Context context;

    /**
     * Pages are a fixed list of views. instantiateItem adds the view and returns the view itself
     * as the key, which is why isViewFromObject compares identity. saveState returns null, so
     * nothing is saved.
     */
    public class MyPagerAdapter extends PagerAdapter {

        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);
            return mListViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }

    }

    /*
     * 收藏和历史---点击跳转到导航
     */
    View.OnClickListener listener = new View.OnClickListener() {

        // Reads the POIObject that TypeAdapter stored in the view tag, starts navigation, hides
        // the keyboard and logs the event. It does nothing when no action listener is set.
        public void onClick(View v) {

            if (getOnActionListener() != null) {
                getOnActionListener().startNavi((POIObject) v.getTag());
                FrameHelper.hideSoftKeyword(context, getCurrentEditText());
                // 进行导航分析
                MapNaviAnalysis.onEvent(getContext(), "navi_event", "搜索-历史标识点-开始导航");
            }
        }
    };
    View.OnClickListener deleteClicker = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // A null key with the same arguments as the history queries removes every stored
            // keyword. refreshCurrentView then rebuilds the history so the placeholder shows.
            SuggestionProviderUtil.deleteSuggestion(context, null, 5, true);
            refreshCurrentView();
        }
    };

    public SCHConditionView(Context context) {

        super(context);
        // context is assigned before initView so that code reached from it can use the field.
        this.context = context;
        initView();
    }

    public SCHConditionView(Context context, AttributeSet attrs) {

        super(context, attrs);
        this.context = context;
        initView();
    }

    @Override
    protected void onCreateView() {

        // Inflating with attachToRoot true makes the layout's children part of this view, which is
        // what the findViewById calls in onFindView rely on.
        LayoutInflater.from(getContext()).inflate(R.layout.sch_key_condition_widget, this, true);

    }

    // 将焦点给搜索的titlebar上
    private void showSoftInput() {

        // A new Handler on the calling thread's looper runs the body after 500 ms. The keyboard is
        // forced only if the title bar still has focus, so a focus move within that delay cancels
        // it.
        new Handler() {

            public void handleMessage(android.os.Message msg) {
                if (ui8_keysearch_titlebar != null && ui8_keysearch_titlebar.hasFocus()) {
                    InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(ui8_keysearch_titlebar.getEditTextObject(), InputMethodManager.SHOW_FORCED);
                    ui8_keysearch_titlebar.getEditTextObject().requestFocus();
                    ui8_keysearch_titlebar.getEditTextObject().setCursorVisible(true);
                }
                super.handleMessage(msg);
            }
        }.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Rebuilds the hot-category grid from the name and icon arrays (eight of each, index-aligned),
     * then shows or hides the history block and gives the history list its full height.
     */
    private void InitLayout() {

        ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();
        for (int i = 0; i < hottypenamearr.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", hottypepicarr[i]);// 添加图像资源的ID
            map.put("ItemText", hottypenamearr[i]);// 按序号做ItemText
            lstImageItem.add(map);
        }

        // 每次都需要进行一次数据适配
        SearchGridAdapter adapter = new SearchGridAdapter(context, lstImageItem);
        ui8_keysearch_hottype.setSelector(R.color.transparent);
        ui8_keysearch_hottype.setAdapter(adapter);

        if (searchHistoryData == null || searchHistoryData.size() == 0) {
            findViewById(R.id.ui8_search_history_view).setVisibility(View.GONE);
        } else {

            // A single placeholder entry counts as no history, so the block stays hidden even
            // though an adapter is still built.
            if (searchHistoryData.size() == 1 && searchHistoryData.get(0).keySet().toArray(new String[0])[0].equals(context.getString(R.string.sch_no_search_history))) {
                findViewById(R.id.ui8_search_history_view).setVisibility(View.GONE);
            } else {
                findViewById(R.id.ui8_search_history_view).setVisibility(View.VISIBLE);
            }
            searchHistoryAdapter = new SearchHistoryAdapter(this.context, searchHistoryData);
            ui8_keysearch_history_listview.setAdapter(searchHistoryAdapter);
            // 通知listView刷新
            searchHistoryAdapter.notifyDataSetChanged();
            // listview如何正确的展开高度
            int totalHeight = 0;

            // Sums the measured heights of all rows with unconstrained measure specs and adds the
            // dividers between them, so the list shows every row inside the scroll view without
            // scrolling itself. Example: 3 rows of 60 px with 1 px dividers give 182 px.
            for (int i = 0; i < searchHistoryAdapter.getCount(); i++) {
                // A null convertView makes the adapter inflate a throwaway row for each
                // measurement.
                View listItem = searchHistoryAdapter.getView(i, null, ui8_keysearch_history_listview);
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = ui8_keysearch_history_listview.getLayoutParams();
            params.height = totalHeight + (ui8_keysearch_history_listview.getDividerHeight() * (searchHistoryAdapter.getCount() - 1));
            ui8_keysearch_history_listview.setLayoutParams(params);
            ui8_keysearch_history_listview.setSelector(R.drawable.ui8_search_history_clear_btn);
            ui8_keysearch_suggest_listview.setSelector(R.drawable.ui8_search_history_clear_btn);
        }
    }

    @Override
    public void refreshCurrentView() {

        // setCurrentView already ends with refresh, so the call that follows repeats the notify
        // and the delayed keyboard request.
        setCurrentView();
        refresh();
    }

    @SuppressWarnings("unchecked")
    private void refreshHistoryView() {

        // 每条记录为 关键字 -> 所在城市
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        // Each stored Poi becomes one map of name to city. Equal names stay as separate entries
        // because every entry gets its own map.
        for (Poi history : SuggestionProviderUtil.getAllKeywordsWithoutDelete(context, 5, false)) {
            Map<String, String> item = new HashMap<String, String>();
            item.put(history.getName(), history.getCity());
            list.add(item);
        }
        searchHistoryData = new ArrayList<Map<String, String>>();

        if (list != null) {
            // Keeps the first 30 entries and deletes the rest from the provider by keyword.
            // Example: 35 entries keep indices 0–29 and delete 30–34.
            for (int i = 0; i < list.size(); i++) {
                if (i < 30) {
                    searchHistoryData.add(list.get(i));
                }
                if (i >= 30) {
                    SuggestionProviderUtil.deleteSuggestion(context, list.get(i).keySet().toArray(new String[0])[0], 5, true);
                }
            }
        }
        // An empty history gets one placeholder that maps the no-history string to itself;
        // InitLayout and SearchHistoryAdapter both recognize it by that key.
        if (searchHistoryData == null || searchHistoryData.size() == 0) {
            Map<String, String> deleteInfo = new HashMap<String, String>();
            deleteInfo.put(context.getString(R.string.sch_no_search_history), context.getString(R.string.sch_no_search_history));
            searchHistoryData.add(deleteInfo);
        }
    }

    @Override
    protected void onFindView() {

        // Looks up the title bar and lists; the city button is made visible and the edit field
        // gets its hint.
        ui8_keysearch_titlebar = (EditTopBar) findViewById(R.id.ui8_keysearch_titlebar);

        ui8_keysearch_titlebar.setCityVisibility(View.VISIBLE);

        // 搜索栏的提示信息
        ui8_keysearch_titlebar.setEditHint("请输入搜索的地点");
        ui8_keysearch_hottype = (GridView) findViewById(R.id.ui8_keysearch_hottype);
        ui8_keysearch_history_listview = (ListView) findViewById(R.id.ui8_keysearch_history_listview);
        ui8_keysearch_midlayout_delbtn = (View) findViewById(R.id.ui8_keysearch_midlayout_delbtn);
        ui8_keysearch_suggest_listview = (ListView) findViewById(R.id.ui8_keysearch_suggest_listview);

    }

    @Override
    protected void onInitStyleView() {
    }

    @Override
    protected void onRegisterView() {

        // Requests focus and the keyboard right away; showSoftInput at the end of this method
        // retries after a delay.
        ui8_keysearch_titlebar.getEditTextObject().requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(ui8_keysearch_titlebar.getEditTextObject(), 0);
        ui8_keysearch_titlebar.setOnClickListener(new EditTopBarClickListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Set only for a non-empty key, so a suggestion result that arrives after this
                // submit is dropped.
                bispresskeyboard = !StringUtil.isNull(getKey());
                ui8_keysearch_suggest_listview.setVisibility(View.GONE);
                findViewById(R.id.ui8_keysearch_scrollview).setVisibility(View.VISIBLE);
                if (getOnActionListener() != null) {
                    if (StringUtil.isNull(getKey())) {
                        showToast("请输入要搜索的关键字");
                    } else {
                        // Clears any stored sort or filter choice so the new search starts from
                        // the default conditions.
                        SortORFilterStatusCache.clearSortORFilterRecord();
                        getOnActionListener().onSearch(getCity(), getKey());
                    }
                }

                return true;
            }

            @Override
            public void onClick(SuperTopBar.SUPERTOPBUTTONID btnId) {
                switch (btnId) {
                    case EDIT_CITY:
                        // 跳转city页面时进行分析
                        MapNaviAnalysis.onEvent(context, "search_event", "点击搜索切换城市");
                        ui8_keysearch_suggest_listview.setVisibility(View.GONE);
                        findViewById(R.id.ui8_keysearch_scrollview).setVisibility(View.VISIBLE);
                        // Reports the search screen as paused before leaving for the city picker
                        // with request code 1002. If context is not an Activity, the cast fails,
                        // the exception is dropped, and nothing opens.
                        MapNaviAnalysis.onPause(context, "com.ellaza.android.mapbarmap.SearchActivity");
                        Intent intent = new Intent(context, com.ellaza.android.mapbarmap.city.CityActivity.class);
                        try {
                        	Activity activity = (Activity)context;
                            activity.startActivityForResult(intent, 1002);
                        } catch (Exception e) {
                        }
                        break;
                    case EDIT_DEL:
                        ui8_keysearch_titlebar.delEditString();
                        break;
                    case SUPER_L_LEFT:
                        if (getOnActionListener() != null) {
                            getOnActionListener().onBack();
                        }
                        break;
                    case EDIT_RIGHT_SEARCH:
                        ui8_keysearch_suggest_listview.setVisibility(View.GONE);
                        findViewById(R.id.ui8_keysearch_scrollview).setVisibility(View.VISIBLE);
                        if (getOnActionListener() != null) {
                            if (StringUtil.isNull(getKey())) {
                                showToast("请输入要搜索的关键字");
                            } else {
                                //进行搜索时默认一级条件
                                SortORFilterStatusCache.clearSortORFilterRecord();
                                getOnActionListener().onSearch(getCity(), getKey());
                            }

                        }
                        break;
                    case EDIT_VOICE:
                        // Recognized speech replaces the edit text with the cursor at the end; the
                        // text watcher then treats it like typed input.
                        VoiceInput vi = new VoiceInput(context);
                        vi.setCallback(new VoiceInput.Callback() {
                            @Override
                            public void onGetMessag(String message) {
                                if (!StringUtil.isNull(message)) {
                                    ui8_keysearch_titlebar.setEditString(message);
                                    int position = message.length();
                                    Selection.setSelection(ui8_keysearch_titlebar.getEditTextObject().getText(), position);
                                }
                            }
                        });
                        vi.show();
                        break;
                }
            }
        });
        // 做监听
        ui8_keysearch_titlebar.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Empty text, or text set in code while bisshowsuggest is true, hides the
                // suggestions; any other text asks SuggestListView for new ones.
                String txt = s.toString();
                if (StringUtil.isNull(txt) || bisshowsuggest) {
                    ui8_keysearch_suggest_listview.setVisibility(View.GONE);
                    findViewById(R.id.ui8_keysearch_scrollview).setVisibility(View.VISIBLE);
                } else {
                    suggestlist.doAfterTextChanged(txt);
                }

                // An empty field shows the voice button, and a non-empty one shows the delete
                // button instead.
                if (StringUtil.isNull(txt)) {
                    ui8_keysearch_titlebar.setDelVisibility(View.GONE);
                    ui8_keysearch_titlebar.setVoiceVisibility(View.VISIBLE);
                } else {
                    ui8_keysearch_titlebar.setVoiceVisibility(View.GONE);
                    ui8_keysearch_titlebar.setDelVisibility(View.VISIBLE);
                }

                bisshowsuggest = false;
            }
        });

        // 历史记录清空响应事件
        ui8_keysearch_midlayout_delbtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Same removal as deleteClicker, but the history block is also hidden at once,
                // before the refresh.
                SuggestionProviderUtil.deleteSuggestion(context, null, 5, true);
                findViewById(R.id.ui8_search_history_view).setVisibility(View.GONE);
                refreshCurrentView();
            }
        });

        // Connects the suggestion source to this view's callbacks.
        suggestlist = new SuggestListView(context);
        suggestlist.setProvider(new SuggestAbleListener());

        // 历史记录选择,点击搜索
        ui8_keysearch_history_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @SuppressWarnings("unchecked")
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // The keyword is the entry's first key. bisshowsuggest is set before the text is
                // written so the watcher does not open suggestions. The search itself is started
                // before the field changes.
                Map<String, String> obj = (Map<String, String>) arg0.getItemAtPosition(position);
                String searchKey = obj.keySet().toArray(new String[0])[0];
                if (getOnActionListener() != null) {
                    bisshowsuggest = true;
                    if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                        Log.d(LogTag.QUERY, " -->> city=" + getCity());
                    }
                    getOnActionListener().onSearch(getCity(), searchKey);
                    ui8_keysearch_titlebar.setEditString(searchKey);
                    Selection.setSelection(ui8_keysearch_titlebar.getEditTextObject().getText(), searchKey.length());
                }

            }
        });
        findViewById(R.id.ui8_keysearch_suggest_listview).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Hides the keyboard when a touch starts on the suggestion list. Returning false
                // lets scrolling and item clicks go on as usual.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    FrameHelper.hideSoftKeyword(context, getCurrentEditText());
                } 
                return false;
            }
        });
        // 联想关键词搜索
        ui8_keysearch_suggest_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {

                // A suggestion's text is at index 0 and is searched through onSearchForSuggest
                // instead of onSearch.
                String[] obj = (String[]) arg0.getItemAtPosition(position);
                String searchkey = obj[0];
                if (getOnActionListener() != null) {

                    bisshowsuggest = true;
                    if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                        Log.d(LogTag.QUERY, " -->> suggest搜索：city=" + getCity());
                    }
                    getOnActionListener().onSearchForSuggest(getCity(), searchkey);
                    ui8_keysearch_titlebar.setEditString(searchkey);
                    Selection.setSelection(ui8_keysearch_titlebar.getEditTextObject().getText(), searchkey.length());
                }

            }
        });

        // 热门标签跳转到搜索
        ui8_keysearch_hottype.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> arg0,// The AdapterView where
                                                        // the click happened
                    View arg1,// The view within the AdapterView that was
                              // clicked
                    int position,// The position of the view in the adapter
                    long arg3// The row id of the item that was clicked
            ) {

                // 获取简短标签名称
                String searchKey = hottypenamearr[position];
                // position indexes both the name array and the id array. Example: position 4 gives
                // "加油站" with id "150". Only the last item, 查周边, has no id and takes the separate
                // branch.
                if(Log.isLoggable(LogTag.QUERY,Log.VERBOSE)){
                    String s = " -->> 进入" + searchKey + "专题";
                    Log.d(LogTag.QUERY, "" + s);
                }

                // 切换热门分类搜索时,默认重置一级筛选条件
                SortORFilterStatusCache.clearSortORFilterRecord();

                // Hides the keyboard through this view's window token before going on.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(SCHConditionView.this.getWindowToken(), 0);
                // 添加热门分类查周边的搜索.需要跳转
                if ("查周边".equals(searchKey)) {
                    // 直接进入搜索周边时进行分析
                    MapNaviAnalysis.onEvent(context, "search_event", "点击搜索更多进入周边搜索界面");
                    getOnActionListener().goTONearby();
                } else {
                    if (getOnActionListener() != null) {
                        bisshowsuggest = true;
                        if (Log.isLoggable(LogTag.QUERY, Log.VERBOSE)) {
                            Log.d(LogTag.QUERY, " -->> 周边搜，city=" + getCity());
                        }
                        // Searches the category by its id for the current city, then shows the
                        // category name in the field with the cursor at the end.
                        getOnActionListener().onSearchUseNearby(getCity(), searchKey, hottypeIdarr[position]);
                        ui8_keysearch_titlebar.setEditString(searchKey);
                        Selection.setSelection(ui8_keysearch_titlebar.getEditTextObject().getText(), searchKey.length());
                    }
                }
            }
        });

        // 地图中心点
        Point point = NaviManager.getNaviManager().getNaviMapView().getController().getMapCenter();
        // In track mode, the center POI takes the last stored location city (北京市 by default) with
        // the map center's x as longitude and y as latitude. It is copied into the application,
        // and then geocoding of the center is requested.
        POIObject poiObject = new POIObject();
        // 轨迹模式下以地图中心点作为中心POI
        if (((NaviApplication) context.getApplicationContext()).isTrackMode()) {
            poiObject.setCity(PreferenceManager.getDefaultSharedPreferences(context).getString("lastlocationcity", "北京市"));
            poiObject.setLon(point.x);
            poiObject.setLat(point.y);
            ((NaviApplication) context.getApplicationContext()).cloneCenterPoi(poiObject);
            NaviManager.getNaviManager().getCenterPoiGenCodeing();
        }
        showSoftInput();

    }

    public int getSuggestListViewIsVisibile() {

        // Returns a View visibility constant such as View.VISIBLE or View.GONE.
        return ui8_keysearch_suggest_listview.getVisibility();
    }

    public void SetSuggestListViewGone() {

        // Puts the scroll view back and hides the suggestions, the same swap SuggestAbleListener
        // makes for an empty result.
        findViewById(R.id.ui8_keysearch_scrollview).setVisibility(View.VISIBLE);
        ui8_keysearch_suggest_listview.setVisibility(View.GONE);
    }

    private void setSuggestView(final ArrayList<String[]> allSuggestlist) {

        // Builds a new adapter for every result and sizes the list to its full height, as
        // InitLayout does for history. Callers pass only non-empty lists, so the divider count is
        // at least zero.
        SuggestListAdapter suggestlistadapter = new SuggestListAdapter(context, allSuggestlist);
        ui8_keysearch_suggest_listview.setAdapter(suggestlistadapter);
        // 布局刷新
        // listview如何正确的展开高度
        int totalHeight = 0;

        for (int i = 0; i < suggestlistadapter.getCount(); i++) {
            View listItem = suggestlistadapter.getView(i, null, ui8_keysearch_suggest_listview);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = ui8_keysearch_suggest_listview.getLayoutParams();
        params.height = totalHeight + (ui8_keysearch_suggest_listview.getDividerHeight() * (suggestlistadapter.getCount() - 1));
        ui8_keysearch_suggest_listview.setLayoutParams(params);

    }

    public void setCity(String cityname) {

        // Keeps the full name for getCity but shortens the button label. Names longer than 3
        // characters show their first 2 characters plus "...". Example: "呼和浩特市" shows "呼和...",
        // while "北京市" shows unchanged. cityname must not be null.
        cityName = cityname;
        String newcityname = cityname;
        if (cityname.length() > 3)
            newcityname = cityname.substring(0, 2) + "...";
        ui8_keysearch_titlebar.setCityBtnText(newcityname);
    }

    public String getCity() {

        // Prefers the stored full name. Without one it falls back to the button text, which may be
        // the shortened label.
        if (!StringUtil.isNull(cityName)) {
            return cityName;
        } else {
            return ui8_keysearch_titlebar.getCityBtnText();
        }
    }

    public void setKey(String key) {

        ui8_keysearch_titlebar.setEditString(key);
        // Moves the cursor to the end of the text just set.
        int position = ui8_keysearch_titlebar.getEditString().length();
        Selection.setSelection(ui8_keysearch_titlebar.getEditTextObject().getText(), position);
    }

    public String getKey() {

        return ui8_keysearch_titlebar.getEditString().toString();
    }

    public void setHistoryItems(SearchHistoryItem[] items) {

    }

    public SearchHistoryItem[] getHistoryItems() {

        return null;
    }

    public void clearHistory() {

    }

    public void setOnActionListener(OnActionListener listener) {

        this.mOnActionListener = listener;
    }

    public OnActionListener getOnActionListener() {

        return mOnActionListener;
    }

    public EditText getCurrentEditText() {

        // Both this and getSuggestLay return the title bar's edit field.
        return ui8_keysearch_titlebar.getEditTextObject();
    }

    public View getSuggestLay() {

        return ui8_keysearch_titlebar.getEditTextObject();
    }

    public void refresh() {

        // Clears a leftover keyboard flag so the next suggestion result is not swallowed,
        // refreshes the history rows and schedules the delayed keyboard request.
        bispresskeyboard = false;
        if (searchHistoryAdapter != null) {
            searchHistoryAdapter.notifyDataSetChanged();
        }
        // 将软键盘强制打开
        showSoftInput();
    }

    // 进入页面视图的设置
    @Override
    public void setCurrentView() {

        // History data must be reloaded first, because InitLayout builds the history adapter and
        // its height from searchHistoryData.
        refreshHistoryView();

        InitLayout();
        refresh();
    }

    @Override
    public boolean getGOBackDirect() {

        return true;
    }

    // 得到Preference中保存的上一次进入搜索关键词时pager对应的索引位置
    public int getLastPagePosition() {

        // Reads the saved pager index under search_lastPage_position, defaulting to 1 when none is
        // stored.
        int lastPagePosi = PreferenceManager.getDefaultSharedPreferences(context).getInt("search_lastPage_position", 1);
        return lastPagePosi;
    }

    private void showToast(String msg) {

        // Long-duration toast on the stored context.
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void setHotGridViewShow(int visable) {
        // Takes a View visibility constant and applies it to the hot-category grid.
        ui8_keysearch_hottype.setVisibility(visable);
    }

}
