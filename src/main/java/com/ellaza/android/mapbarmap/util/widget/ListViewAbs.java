/*
 * ListView that keeps its adapter wrapped in a HeaderViewListAdapter and reports item positions
 * relative to the data adapter. It can also show or hide three footer rows: loading, a message and
 * manual loading. setAdapter adds a zero-height footer only around the call to super.setAdapter,
 * which makes ListView wrap the adapter. The casts in getWrappedAdapter and the footer lookups
 * depend on that wrapping. Item listeners are stored here, and the list itself gets one internal
 * listener that converts positions with getSubPositionByPosition before calling them.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ellaza.android.mapbarmap.R;

public class ListViewAbs extends ListView {
    private View mPlaceholderView;
    private View mLoadingView;
    private OnItemClickListener mItemClicklistener;
    private OnItemLongClickListener mItemLongClicklistener;
    private OnItemSelectedListener mItemSelectedlistener;
    /**
     * One object serves as the click, long-click and selection listener for the list, forwarding
     * to the three stored listeners.
     */
    private OnItemListenerInternal mItemListenerInternal;
    private View mMessageView;
    private View mManualView;

    public ListViewAbs(Context context) {
        super(context);
        initView();
    }

    public ListViewAbs(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ListViewAbs(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        mPlaceholderView = new View(getContext());
        // Height 0 so the placeholder takes no space while it is attached.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,0);
        mPlaceholderView.setLayoutParams(params);
        
        mItemListenerInternal = new OnItemListenerInternal();

        // Footer rows are inflated once with no parent; the set*State methods add and remove these
        // same instances.
        mLoadingView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_widget_loading, null, false);
        mMessageView = LayoutInflater.from(getContext()).inflate(
                R.layout.item_widget_listviewmessage, null, false);
        mManualView = LayoutInflater.from(getContext()).inflate(R.layout.item_widget_manual, null,
                false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        boolean isNeedPlaceholder = false;
        // Without headers or footers ListView would leave the adapter unwrapped, so the
        // placeholder is added only in that case.
        if(getHeaderViewsCount() == getFooterViewsCount() && getHeaderViewsCount() == 0) {
            isNeedPlaceholder = true;
            addFooterView(mPlaceholderView);
        }
        super.setAdapter(adapter);
        if(isNeedPlaceholder) {
            // The wrapper stays in place after the footer is removed, so later footer toggles work
            // on the same wrapped adapter.
            removeFooterView(mPlaceholderView);
        }
    }
    
    @Override
    public android.widget.ListAdapter getAdapter() {
        return super.getAdapter();
    };

    public ListAdapter getWrappedAdapter() {
        // Throws NullPointerException before setAdapter has run, since super.getAdapter() is then
        // null.
        HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) super.getAdapter();
        ListAdapter adapter = headerAdapter.getWrappedAdapter();
        return adapter;
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClicklistener = listener;
        if (mItemClicklistener != null) {
            // The list gets the internal listener, which maps positions before calling listener;
            // passing null detaches it from the list as well.
            super.setOnItemClickListener(mItemListenerInternal);
        } else {
            super.setOnItemClickListener(null);
        }
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mItemLongClicklistener = listener;
        if (mItemLongClicklistener != null) {
            super.setOnItemLongClickListener(mItemListenerInternal);
        } else {
            super.setOnItemLongClickListener(null);
        }
    }

    @Override
    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mItemSelectedlistener = listener;
        if (mItemSelectedlistener != null) {
            super.setOnItemSelectedListener(mItemListenerInternal);
        } else {
            super.setOnItemSelectedListener(null);
        }
    }

    private int getSubPositionByPosition(int position) {
        int truePostion = -1;
        int headCount = getHeaderViewsCount();
        int footCount = getFooterViewsCount();
        // count is the wrapper's size, which includes header and footer rows. Example: 1 header,
        // 10 items and 2 footers give count 13. Positions 0 and 11 return -1, position 1 returns
        // 0, and position 10 returns 9.
        int count = super.getAdapter().getCount();

        if (position < headCount || position >= count - footCount) {
            return truePostion;
        }
        return position - headCount;
    }

    private class OnItemListenerInternal implements OnItemClickListener, OnItemLongClickListener,
            OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            int truePosition = getSubPositionByPosition(position);
            if (truePosition != -1) {
                // Header and footer rows are not reported; the data position is passed as both
                // position and id, so the adapter's own ids are not used.
                mItemSelectedlistener.onItemSelected(parent, view, truePosition, truePosition);
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Forwarded without a position check, since no row is involved.
            mItemSelectedlistener.onNothingSelected(parent);
        }

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            int truePositon = getSubPositionByPosition(position);
            if (truePositon == -1) {
                // Returning false for header and footer rows leaves the long click unconsumed.
                return false;
            }
            return mItemLongClicklistener.onItemLongClick(parent, view, truePositon, truePositon);
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            int truePosition = getSubPositionByPosition(position);
            if (truePosition != -1) {
                mItemClicklistener.onItemClick(parent, view, truePosition, truePosition);
            }
        }

    }

    /**
     * 是否显示加载中...
     */
    public void setLoadingState(boolean showOrHidden) {
        // The two checks make this idempotent: showing a footer that is already shown, or hiding
        // one that is absent, changes nothing.
        if (isFooterContains(mLoadingView) && !showOrHidden) {
            removeFooterView(mLoadingView);
        } else if (!isFooterContains(mLoadingView) && showOrHidden) {
            addFooterView(mLoadingView);
        }
    }

    public void setOnClickLoadingListener(OnClickListener listener) {
        mLoadingView.setOnClickListener(listener);
    }

    public boolean getLoadingState() {
        return isFooterContains(mLoadingView);
    }

    /**
     * 是否显示提示信息
     */
    public void setMessageState(boolean showOrHidden) {
        if (isFooterContains(mMessageView) && !showOrHidden) {
            removeFooterView(mMessageView);
        } else if (!isFooterContains(mMessageView) && showOrHidden) {
            addFooterView(mMessageView);
        }
    }

    public void setOnClickMessageListener(OnClickListener listener) {
        mMessageView.setOnClickListener(listener);
    }

    public boolean getMessageState() {
        return isFooterContains(mMessageView);
    }

    /**
     * 是否显示手动加载项
     */
    public void setManualState(boolean showOrHidden) {
        if (isFooterContains(mManualView) && !showOrHidden) {
            removeFooterView(mManualView);
        } else if (!isFooterContains(mManualView) && showOrHidden) {
            addFooterView(mManualView);
        }
    }

    public void setOnClickManualListener(OnClickListener listener) {
        mManualView.setOnClickListener(listener);
    }

    public boolean getManualState() {
        return isFooterContains(mManualView);
    }

    /**
     * 是否包含在尾部中
     */
    protected boolean isFooterContains(View childView) {
        boolean result = false;

        int count = getFooterViewsCount();
        // With no footers the loop body never runs, so the cast is skipped even when no adapter is
        // set.
        for (int i = count - 1; i > -1; i--) {
            HeaderViewListAdapter hela = (HeaderViewListAdapter) getAdapter();
            // Compared by identity with the view the wrapper returns for that footer position.
            View view = getFooterView(i, hela);
            if (view == childView) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 是否包含在头部中
     */
    protected boolean isHeaderContains(View childView) {
        boolean result = false;

        int count = getHeaderViewsCount();
        for (int i = count - 1; i > -1; i--) {
            HeaderViewListAdapter hela = (HeaderViewListAdapter) getAdapter();
            View view = getHeaderView(i, hela);
            if (view == childView) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * 根据index获取头部View
     */
    private View getHeaderView(int index, HeaderViewListAdapter hela) {
        View view = null;
        int headCount = hela.getHeadersCount();
        if (index < headCount && index >= 0) {

            int indexInner = index + 0;
            int listViewPosition = indexInner;
            // Headers occupy the first wrapper positions, so header index i is position i.
            view = hela.getView(listViewPosition, null, null);
        }
        return view;
    }

    /**
     * 根据index获取尾部View
     */
    private View getFooterView(int index, HeaderViewListAdapter hela) {
        View view = null;
        int count = hela.getCount();
        int footCount = hela.getFootersCount();
        if (index < footCount && index >= 0) {

            int indexInner = index + 0;
            // Footers follow the headers and items: with count 13 and 2 footers, footer index 0 is
            // position 11 and index 1 is position 12.
            int listViewPosition = count - footCount + indexInner;
            view = hela.getView(listViewPosition, null, null);
        }
        return view;
    }

    /**
     * 清除Item
     */
    public void clear() {
        clearWrappedItems();
    }

    /**
     * 清除数据底部View
     */
    public void clearFooter() {
        HeaderViewListAdapter helaFooter = (HeaderViewListAdapter) getAdapter();
        if (null != helaFooter) {
            int count = getFooterViewsCount();
            // Removing from the last footer down keeps each remaining index below the shrinking
            // footer count. This also removes the loading, message and manual rows, so their
            // get*State methods then return false.
            for (int i = count - 1; i > -1; i--) {
                View view = getFooterView(i, helaFooter);
                removeFooterView(view);
            }

        }

    }

    /**
     * 清除数据头部尾部View
     */
    public void clearHeaderAndFooter() {
        HeaderViewListAdapter helaFooterClear = (HeaderViewListAdapter) getAdapter();
        if (null != helaFooterClear) {
            int count = getFooterViewsCount();
            // Footers are removed before headers; footer positions are computed from the current
            // count, which still includes the headers.
            for (int i = count - 1; i > -1; i--) {
                View view = getFooterView(i, helaFooterClear);
                removeFooterView(view);
            }

            count = getHeaderViewsCount();
            for (int i = count - 1; i > -1; i--) {
                View view = getHeaderView(i, helaFooterClear);
                removeHeaderView(view);
            }

        }

    }

    /**
     * 清除ListView适配器扩展中数据
     */
    public void clearWrappedItems() {
        // The wrapped adapter must be a BaseAdapterAbs, otherwise the cast throws
        // ClassCastException.
        BaseAdapterAbs wrappedAdapter = (BaseAdapterAbs) getWrappedAdapter();
        if (null != wrappedAdapter) {
            wrappedAdapter.clear();
            // Notifying after clear makes the list drop rows that no longer exist.
            wrappedAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 刷新list数据
     */
    public void refresh() {
        BaseAdapterAbs bAdapter = (BaseAdapterAbs) getWrappedAdapter();
        // Tells the list to rebind its rows from the wrapped adapter's current data.
        if (null != bAdapter)
            bAdapter.notifyDataSetChanged();

    }

}
