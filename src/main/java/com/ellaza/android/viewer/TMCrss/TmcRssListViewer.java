/*
 * Shows the user's traffic-report subscriptions as a RecyclerView list and keeps that list in step
 * with data pushed in from outside. appear() builds the recycler and the shared delete dialog, and
 * updateAllItems() merges a new list into the held beans by removing missing items, updating
 * changed ones in place, sorting, and refreshing only on change. The inner adapter binds each bean
 * and asks the shared controller to plan its route when planning is unfinished. The planning
 * callback maps the bean id back to a bound position to refresh that row. Each row combines a
 * subscription viewer with an edit/delete button bar, and a decoration draws a divider under every
 * row.
 */
package com.ellaza.android.viewer.TMCrss;

import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ellaza.android.bean.TMCrss.HourMinutePeriodBean;
import com.ellaza.android.bean.TMCrss.PoiBean;
import com.ellaza.android.bean.TMCrss.TMCRssBean;
import com.ellaza.android.controller.TMCRssController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.page.PageManager;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.page.TMCrss.TMCRssListPage;
import com.ellaza.android.page.TMCrss.TMCRssPeriodPage;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.viewer.BottomGuideViewer;
import com.ellaza.android.viewer.BaseViewer2;
import com.ellaza.android.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Des: 路况播报订阅列表 Viewer
 */

public class TmcRssListViewer extends BaseViewer2 {

    /**
     * Assigned only in the init-orientation branch of setupRecycler; the later orientation-change
     * branch dereferences it and so relies on that branch having run first.
     */
    private RecyclerView recyclerView;
    /**
     * Shared controller used for route planning, deletion, pushable updates and route browsing;
     * every row's callbacks go through this one instance.
     */
    private TMCRssController controller = TMCRssController.InstanceHolder.instance;

    /**
     * 列表数据源
     */
    private ArrayList<TMCRssBean> beans;
    /**
     * Replaced with a fresh instance on each orientation change; addBean and updateAllItems call
     * notifyDataSetChanged on it with no null check, so setupRecycler must have created it first.
     */
    private TmcRssItemAdapter adapter;

    /**
     * The recycler is set up before the dialog; each step is guarded by its own base-class flag,
     * so repeated appear calls redo only what those flags allow.
     */
    @Override
    public void appear() {
        setupRecycler();
        initDialog();
    }

    /**
     * One dialog instance is shared by every row; each delete click overwrites its title, message
     * and listeners before showing it.
     */
    private CustomDialog dialog = null;

    private void initDialog() {
        // Created only when isInitViewer holds, so later appear calls keep the same instance.
        if (isInitViewer()) {
            dialog = new CustomDialog(getContext());
        }
    }

    private void setupRecycler() {
        if (isInitOrientation()) {
            // The content view itself is the RecyclerView; the decoration is added only in this
            // branch so repeated appear calls do not stack dividers.
            recyclerView = (RecyclerView) getContentView();
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new SpaceItemDecoration());
        }

        if (isOrientationChange()) {
            recyclerView.setHasFixedSize(true);
            // Runs before the new adapter is attached, so the reset plan state is what the first
            // binds of the new adapter see through isPlanFinished.
            clearPlanStatus();
            adapter = new TmcRssItemAdapter();
            recyclerView.setAdapter(adapter);
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "isOrientationChange 屏幕旋转，通知刷新列表");
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 重置列表中已有的算路状态
     */
    private void clearPlanStatus() {
        // With no beans there is nothing to reset, so an empty or null list returns without
        // touching any item.
        if (beans == null || beans.size() == 0) {
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "clearListPlan Status mList == null || mList.size() == 0");
            }
            return;
        }
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "clearListPlan Status 清除已有的算路状态");
        }
        for (TMCRssBean item : beans) {
            item.resetPlanStatus();
        }
    }

    /**
     * 向当前列表添加数据。
     */
    public void addBean(@Nullable TMCRssBean bean) {
      // The list is created lazily and the bean is appended as given, including null, without any
      // check for duplicates.
      if (beans == null) {
          beans = new ArrayList<>();
      }
       beans.add(bean);
       dataChanged = true;
       adapter.notifyDataSetChanged();
    }

    /**
     * Builds output only when debug logging is on; bean strings are joined with no separator.
     */
    public void logBeanList() {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            if (beans != null) {
                StringBuilder builder = new StringBuilder("当前列表 current bean list：");
                for (TMCRssBean bean : beans) {
                    builder.append(bean.toString());
                }
                Log.i(LogTag.TMCRSS, builder.toString());
            } else {
                Log.i(LogTag.TMCRSS, "当前列表 current bean list：" + "null");
            }
        }
    }

    /**
     * 更新 adapter 中的数据：当前列表为空时直接赋值，否则删除新列表中没有的 item，并更新已有 item 的起终点或时间
     * @param list 新的列表数据
     */
    public void updateAllItems(@Nullable List<TMCRssBean> list) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "updateAllItem");
        }
        boolean changed;
        // Direct replacement whenever either side is empty. Examples: beans null and list of 3
        // gives a 3-item copy; 2 beans and an empty list gives an empty list; a null list sets
        // beans to null. Every case here counts as changed.
        if (beans == null || beans.size() == 0 || list == null || list.size() == 0) {
            if (list != null) {
                // Copying keeps the later sort and removals from changing the caller's list.
                beans = new ArrayList<>(list);
            } else {
                beans = null;
            }
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, " mList 为空，直接赋值");
            }
            changed = true;
        } else {
            // Items present only in the new list are not added by this branch; it only removes
            // beans missing from the list and updates beans found in it.
            logSourceAndTarget(list); // 打印源数据与目标数据
            boolean itemChanged = false;
            List<Integer> needRemoveDataIndex = null;
            // Caching the size is sound because removals are deferred until after the loop, so
            // indices stay valid during iteration.
            int length = beans.size();
            for (int i = 0; i < length; i++) {
                TMCRssBean bean = beans.get(i);
                // Matching relies on TMCRssBean.equals; if the new list holds several equal
                // entries, the last one supplies the data.
                int index = list.lastIndexOf(bean);
                if (index == -1) {
                    if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                        Log.i(LogTag.TMCRSS, "数据中无此项目-----");
                    }
                    if (needRemoveDataIndex == null) {
                        needRemoveDataIndex = new ArrayList<>();
                    }
                    // Indices are collected in ascending order, which removeItems relies on when
                    // it walks the list backwards.
                    needRemoveDataIndex.add(i);
                    if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                        Log.i(LogTag.TMCRSS, "beanList 中没有的，则删除 index >>" + i);
                    }
                } else {
                    // The non-short-circuit | keeps updateExistingItem running for every matched
                    // bean; with || the updates would stop after the first change.
                    itemChanged = updateExistingItem(list, bean, index) | itemChanged;
                }
            }
            // Example: beans [A,B,C] and list [C,A'] collect index 1 for B, update A from A' if it
            // differs, then remove B, giving [A,C] and changed true.
            changed = removeItems(needRemoveDataIndex) | itemChanged;
        }
        if (beans != null) {
            // Sorting uses TMCRssBean's natural order and runs even when nothing changed, though
            // the view is refreshed only when changed is true.
            Collections.sort(beans); // 对列表进行排序
        }
        /**
         * 只有数据有变化时，才需要刷新列表
         */
        if (changed) {
            adapter.notifyDataSetChanged();
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "刷新列表 notifyDataSetChanged ^_^");
            }
        }else if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)){
            Log.i(LogTag.TMCRSS, "不符合刷新列表的标准 >_<");
        }
    }

    /**
     * 依照下标删除 beans 中的 item
     * @param needRemoveDataIndex 需要删除 item 的位置的 索引list
     */
    private boolean removeItems(List<Integer> needRemoveDataIndex) {
        // Returns true whenever an index list exists; updateAllItems creates one only when adding
        // an index, so true means at least one removal.
        boolean changed = false;
        if (needRemoveDataIndex != null) {
            // 从后往前删除，避免前面的删除使后面的下标错位
            for (int i = needRemoveDataIndex.size() - 1; i >= 0; i--) {
                // intValue() selects remove(int); passing the Integer would call remove(Object)
                // and look for an equal element instead. Example: indices [0,2] on [A,B,C] remove
                // C then A, leaving [B].
                beans.remove(needRemoveDataIndex.get(i).intValue());
            }
            changed = true;
        }

        return changed;
    }

    /**
     * 判断起终点是否相同，如果不相同，将 target list 中的起终点更新到当前列表中对应的 bean 中并重新算路；
     * 否则判断 TimeBean 是否相同，如果不相同，将 target list 中的 timeBean 更新到 当前列表中对应的 bean 中
     *
     * @param target target list
     * @param bean   当前列表中 的 某项 bean
     * @param index  target list 中 与 当前列表相同的某项 Bean 的下标
     */
    private boolean updateExistingItem(List<TMCRssBean> target, TMCRssBean bean, int index) {
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            Log.i(LogTag.TMCRSS, "数据中已有此项目+++++");
        }
        /**
         * 如果起终点有差异，那么将此 bean 的 routeInfo 置空，同时 itemStatus 置为 initial
         * 如果没有，那么更新 bean 中的 timeBean
         */
        boolean changed = false;
        // withBean is the incoming copy; the held bean is changed in place so the adapter's
        // existing entry keeps its identity.
        TMCRssBean withBean = target.get(index);
        // A start/end difference takes priority: in that branch only start and end are copied, so
        // a time change arriving together with it is not applied in this call.
        if (withBean.isPoisDiff(bean)) {
            bean.setRouteInfo(null);
            bean.setStart(withBean.getStart());
            bean.setEnd(withBean.getEnd());
            bean.setItemStatus(0);
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "beanList 中有，且 起终点做了更改，那么将此 bean 的 routeInfo 置空，" +
                        " itemStatus 置为 initial -- 也就是重新算路");
            }
            changed = true;
        } else if (withBean.isTimeDiff(bean)) {
            bean.setTime(withBean.getTime());
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "beanList 中有，未做任何更改或者只更改了时间，那么直接更新 bean 中的 timeBean ");
            }
            changed = true;
        }

        return changed;
    }

    /**
     * 打印源数据与目标数据 source list and target list ^_^
     */
    private void logSourceAndTarget(@NonNull List<TMCRssBean> list) {
        // The whole body is skipped when debug logging is off; it iterates beans, which
        // updateAllItems has already checked is non-empty.
        if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
            StringBuilder stringBuilder = new StringBuilder("source list：");
            for (TMCRssBean b : beans) {
                stringBuilder.append(b.toString());
            }

            Log.i(LogTag.TMCRSS, stringBuilder.toString());

            StringBuilder builder = new StringBuilder("target List:");
            for (TMCRssBean rssBean : list) {
                builder.append(rssBean.toString());
            }
            Log.i(LogTag.TMCRSS, builder.toString());
        }
    }

    private boolean dataChanged = false;

    /**
     * Reads the outer beans list directly with no copy, so any change to beans must be followed by
     * a notify call on this adapter.
     */
    class TmcRssItemAdapter extends RecyclerView.Adapter {

        /**
         * Maps bound position to bean id. Entries are written per position on each bind and are
         * not otherwise cleared.
         */
        private SparseArray<String> idMap = new SparseArray<>();


        public TmcRssItemAdapter() {
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindViewHolderItem((CellViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        private int findPositionById(String id) {
            // Reverse lookup from id to position. Example: binds stored 0→"a" and 1→"b"; "b" is at
            // value index 1, and keyAt(1) gives position 1.
            int indexOfValue = idMap.indexOfValue(id);
            if (indexOfValue < 0) {
                return -1;
            }
            int pos = idMap.keyAt(indexOfValue);
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "index of key >>>" + indexOfValue + ";pos >>>" + pos);
            }
            return pos;
        }

        /**
         * One listener instance serves every bean passed to planRoute; it finds the row by id
         * rather than holding a position.
         */
        TMCRssBean.OnRoutePlanedListener routeListener = new TMCRssBean.OnRoutePlanedListener() {
            @Override
            public void onRoutePlaned(String id) {
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, "item id >>>" + id);
                }
                int positionById = findPositionById(id);
                // A negative result means no bound position carries that id, so no row is
                // refreshed.
                if (positionById >= 0) {
                    TmcRssItemAdapter.this.notifyItemChanged(positionById);
                }
            }
        };

        public CellViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches the item view itself; the layout
            // params still come from parent.
            View inflate = LayoutInflater.from(GlobalUtil.getContext()).
                    inflate(R.layout.lay_tmc_item, parent, false);
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, " 调用 onCreateViewHolder 方法");
            }
            return new CellViewHolder(inflate);
        }

        public void bindViewHolderItem(CellViewHolder holder, int position) {
            // position indexes the outer beans list, so it must match getItemCount at bind time.
            final TMCRssBean bean = beans.get(position);
            // Recorded before planRoute so that a planning callback, even one that fires at once,
            // can find this position.
            idMap.put(position, bean.getId());
            if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                Log.i(LogTag.TMCRSS, "onBindViewHolder :position >>>" + position + ";itemId >>>" + bean.getId());
            }
            // Planning starts from binding, so each rebind of a bean whose plan is unfinished
            // calls planRoute again.
            if (!bean.isPlanFinished()) {
                controller.planRoute(routeListener, bean);
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, " onBindViewHolder 需要算路++++");
                }
            } else {
                if (Log.isLoggable(LogTag.TMCRSS, Log.DEBUG)) {
                    Log.i(LogTag.TMCRSS, " onBindViewHolder 不需要算路----");
                }
            }
            holder.bindData(bean, position);
        }

        @Override
        public int getItemCount() {
            return beans == null ? 0 : beans.size();
        }

        /**
         * A row is a vertical container holding the subscription viewer above a button bar; both
         * child viewers are made once per holder and reused on every rebind.
         */
        public class CellViewHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            TmcRssViewer mTmcRssViewer;

            BottomGuideViewer mEditGuideViewer;
            View mEditView;
            LinearLayout.LayoutParams editParams;
            LinearLayout.LayoutParams deleteParams;

            /**
             * Pixel heights come from dimension resources; the subscription view gets the larger
             * one and the button bar the smaller.
             */
            final int largeHeight = LayoutUtils.getPxByDimens(R.dimen.space_120);
            final int smallHeight = LayoutUtils.getPxByDimens(R.dimen.space_40);

            String mEditText = GlobalUtil.getContext().getString(R.string.tmc_rss_item_edit);
            String mDeleteText = GlobalUtil.getContext().getString(R.string.tmc_rss_item_delete);
            int editIcon = R.drawable.tmc_edit;
            int deleteIcon = R.drawable.tmc_delete;
            int textColor = LayoutUtils.getColorById(R.color.FC32);
            ArrayList<BottomGuideViewer.ViewData> mViewDatas = new ArrayList<>();
            View deleteView;

            public CellViewHolder(View itemView) {
                super(itemView);
                container = (LinearLayout) itemView;
                // Both child viewers are attached to this list viewer through useByCreate, so
                // their lifecycle is tied to it.
                mTmcRssViewer = BasicManager.getInstance().getOrCreateViewer(TmcRssViewer.class);
                mTmcRssViewer.refuseSafeguards(true);
                mTmcRssViewer.useByCreate(TmcRssListViewer.this, null);
                mEditGuideViewer = BasicManager.getInstance().getOrCreateViewer(BottomGuideViewer.class);
                mEditGuideViewer.refuseSafeguards(true);
                mEditGuideViewer.useByCreate(TmcRssListViewer.this, null);
                editParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, largeHeight);
                deleteParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, smallHeight);
            }

            public void bindData(final TMCRssBean bean, int position) {
                mEditView = mTmcRssViewer.getContentView();
                deleteView = mEditGuideViewer.getContentView();
                // Cleared so that rebinding a reused holder does not pile extra buttons onto the
                // bar.
                mViewDatas.clear();
                // 编辑按钮
                BottomGuideViewer.ViewData dataEdit = new BottomGuideViewer.ViewData(
                        BottomGuideViewer.DrawType.Horizontal,
                        editIcon,
                        mEditText,
                        new BottomGuideViewer.ItemClickCallback() {
                            @Override
                            public void onClick2() {
                                ((TMCRssListPage.TMCRssListData) getPageData())
                                        .setEditingRssId(bean.getId());
                                TMCRssPeriodPage page = new TMCRssPeriodPage();
                                page.getPageData().setPeriodBean(HourMinutePeriodBean.copy(bean.getTime()));
                                PageManager.goForResult(page, 291);
                            }
                        });
                dataEdit.setTextColors(textColor, textColor);
                mViewDatas.add(dataEdit);
                // 删除按钮
                BottomGuideViewer.ViewData dataDelete = new BottomGuideViewer.ViewData(
                        BottomGuideViewer.DrawType.Horizontal,
                        deleteIcon,
                        mDeleteText,
                        new BottomGuideViewer.ItemClickCallback() {
                            @Override
                            public void onClick2() {
                                // The dialog is reconfigured on each click so its listeners
                                // capture this row's bean. The positive listener only dismisses;
                                // the negative listener asks the controller to delete by id, then
                                // dismisses.
                                dialog.setTitle(R.string.title_tmc_rss_dialog);
                                dialog.setMessageRes(R.string.content_tmc_rss_dialog);
                                dialog.setPositiveListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (Log.isLoggable(LogTag.TMCRSS,
                                                Log.DEBUG)) {
                                            Log.i(LogTag.TMCRSS,"点击了取消删除路况提醒");
                                        }
                                    }
                                });
                                dialog.setCancelTextRes(R.string.cancle_tmc_rss_dialog);
                                dialog.setNegativeListener(new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (Log.isLoggable(LogTag.TMCRSS,
                                                Log.DEBUG)) {
                                            Log.i(LogTag.TMCRSS,"删除路况提醒订阅 id>>>" + bean.getId());
                                        }
                                        // beans is not edited here; only the controller is asked
                                        // to delete.
                                        controller.deleteRss(bean.getId());
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setConfirmTextRes(R.string.ok_tmc_rss_dialog);
                                dialog.show();
                            }
                        });
                dataDelete.setTextColors(textColor, textColor);
                mViewDatas.add(dataDelete);
                // The bar receives exactly two entries, edit first and delete second.
                mEditGuideViewer.replaceItems(mViewDatas);
                // Removing first is required because a reused holder re-adds the same child views;
                // adding a view that already has a parent throws IllegalStateException.
                container.removeAllViews();
                container.addView(mEditView, editParams);
                container.addView(deleteView, deleteParams);
                // The bean and both listeners are set on every bind, so the callbacks always act
                // on the bean now shown in this holder.
                mTmcRssViewer.setRssBean(bean);
                mTmcRssViewer.setOnPushableChangedListener(new TmcRssViewer.OnPushableChangedListener() {
                    @Override
                    public void onPushableChanged(boolean newStatus) {
                        // On error, the message object is cast to String before the toast is
                        // shown.
                        controller.updateRssWithListener(bean, TMCRssController.UpdateType.PUSHABLE, new TMCRssController.BaseRssListener() {
                            @Override
                            public void onError(Object message) {
                                ToastUtil.postShowLong((String) message);
                                // When the update fails, the switch is flipped back to its
                                // previous state, silently, after the message is shown.
                                mTmcRssViewer.setPushable(false);
                            }
                        });
                    }
                });
                // A tap on the row browses the route between the bean's current start and end.
                mTmcRssViewer.setOnItemClickListener(new TmcRssViewer.OnItemClickListener() {
                    @Override
                    public void onItemClick() {
                        PoiBean start = bean.getStart();
                        PoiBean end = bean.getEnd();
                        controller.browseRouteFromBeans(start, end);
                    }
                });


            }


        }
    }


    /**
     * getItemOffsets reserves dividerHeight below each item, and onDrawOver fills that reserved
     * gap with the paint colour.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int dividerHeight;
        int dividerColor;
        Paint paint = new Paint();

        public SpaceItemDecoration(@DimenRes int dimenResId, @ColorRes int colorId) {
            dividerHeight = LayoutUtils.getPxByDimens(dimenResId);
            dividerColor = LayoutUtils.getColorById(colorId);
            paint.setColor(dividerColor);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.FILL);
        }

        public SpaceItemDecoration() {
            // The default divider uses the space_10 dimension and LC4 colour.
            this(R.dimen.space_10, R.color.LC4);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View childAt = parent.getChildAt(i);
                // Example: a child with bottom 200 and a 10px divider gets a rectangle from 200 to
                // 210, as wide as the child. It uses layout edges and ignores any translation.
                c.drawRect(childAt.getLeft(), childAt.getBottom(),
                        childAt.getRight(), childAt.getBottom() + dividerHeight, paint);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every item gets the offset, including the last, so a divider also appears after the
            // final row.
            outRect.bottom = dividerHeight;
        }
    }
}
