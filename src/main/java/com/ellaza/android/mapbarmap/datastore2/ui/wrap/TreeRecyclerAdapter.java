/*
 * Flattens a tree of rows into the list RecyclerView shows. shownItems holds each root followed,
 * depth first, by the children of expanded groups, and every toggle or setDatas rebuilds it and
 * refreshes the whole list. With caching on, expandedKeys remembers which keyed groups were opened
 * so that a later setDatas can reopen them. For roots [A expanded with a1 and a2, then B], the
 * rows are A, a1, a2, B, and clicking A makes them A, B.
 */
package com.ellaza.android.mapbarmap.datastore2.ui.wrap;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.mapbarmap.datastore2.ui.adapter.TreeRecyclerType;
import com.ellaza.android.mapbarmap.datastore2.ui.base.ViewHolder;
import com.ellaza.android.mapbarmap.datastore2.ui.item.TreeItem;
import com.ellaza.android.mapbarmap.datastore2.ui.item.TreeItemGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 树形列表的 Adapter：把顶层行和已展开行的子行排成一列显示.<br>
 * 点击可展开的行时展开或收起；点击、长按有 key 的行时通知监听.
 */
public class TreeRecyclerAdapter extends RecyclerView.Adapter<ViewHolder> {

	/** 列表所在的页面 */
	public enum PageType {
		NORMAL, CITY_PAGE, DOWNLOAD
	}

	public interface OnItemClickLitener {
		/**
		 * @param pos 在列表中的位置
		 * @param index 在同级行中的位置
		 * @param itemType 行的布局 id
		 * @param key 数据条目的 key
		 */
		void onItemClick(int pos, int index, int itemType, String key);
	}

	public interface OnItemLongClickListener {
		boolean onItemLongClick(int pos, int index, int itemType, String key);
	}

	private final PageType pageType;
	private List<TreeItem> roots = new ArrayList<TreeItem>();
	/** 当前显示的行 */
	private final List<TreeItem> shownItems = new ArrayList<TreeItem>();
	private boolean cacheExpandEnable;
	/** 开启缓存时记住展开过的行的 key，重新设置数据后仍展开 */
	private final Set<String> expandedKeys = new HashSet<String>();
	private OnItemClickLitener itemClickListener;
	private OnItemLongClickListener itemLongClickListener;

	public TreeRecyclerAdapter(PageType pageType) {
		this.pageType = pageType;
	}

	public PageType getPageType() {
		return pageType;
	}

	public void setCacheExpandEnable(boolean enable) {
		this.cacheExpandEnable = enable;
	}

	/**
	 * 清空展开缓存（已经展开的行不变）
	 */
	public void clearDefaultExpandList() {
		expandedKeys.clear();
	}

	public void setDatas(List<TreeItem> datas) {
		setDatas(datas, TreeRecyclerType.SHOW_DEFAULT);
	}

	public void setDatas(List<TreeItem> datas, TreeRecyclerType type) {
		// Keeps the caller's list itself; a null list becomes empty.
		roots = datas != null ? datas : new ArrayList<TreeItem>();
		for (TreeItem item : roots) {
			// SHOW_EXPAND opens top-level groups only; deeper levels open only through the expand
			// cache.
			if (type == TreeRecyclerType.SHOW_EXPAND && item instanceof TreeItemGroup) {
				((TreeItemGroup) item).setExpand(true);
			}
			restoreExpand(item);
		}
		rebuild();
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickLitener listener) {
		this.itemClickListener = listener;
	}

	public void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.itemLongClickListener = listener;
	}

	/**
	 * 刷新 key 在 keys 中的行
	 * 
	 * @return 是否有这样的行在显示
	 */
	public boolean notifyItemUIChanged(Collection<String> keys) {
		boolean found = false;
		if (keys != null) {
			// Linear scan of the visible rows; hidden children are not refreshed and make no
			// difference to the result.
			for (int i = 0; i < shownItems.size(); i++) {
				String key = shownItems.get(i).getKey();
				if (key != null && keys.contains(key)) {
					notifyItemChanged(i);
					found = true;
				}
			}
		}
		return found;
	}

	@Override
	public int getItemCount() {
		return shownItems.size();
	}

	@Override
	public int getItemViewType(int position) {
		return shownItems.get(position).getLayoutId();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		TreeItem item = shownItems.get(position);
		item.onBindViewHolder(holder);
		// Listeners are reattached on each bind and read the position at click time, so they
		// follow rows that moved since binding.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int pos = holder.getAdapterPosition();
				// Ignores clicks on rows that were removed or not yet placed by the layout.
				if (pos == RecyclerView.NO_POSITION) {
					return;
				}
				TreeItem clicked = shownItems.get(pos);
				if (clicked instanceof TreeItemGroup && ((TreeItemGroup) clicked).isCanExpand()) {
					// The group toggles before the listener runs; pos stays valid because only
					// rows after it change.
					toggle((TreeItemGroup) clicked);
				}
				if (itemClickListener != null && clicked.getKey() != null) {
					itemClickListener.onItemClick(pos, indexOf(clicked), clicked.getLayoutId(), clicked.getKey());
				}
			}
		});
		holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				int pos = holder.getAdapterPosition();
				if (pos == RecyclerView.NO_POSITION || itemLongClickListener == null) {
					// Returning false leaves the long press unconsumed when there is no listener
					// or the row has no key.
					return false;
				}
				TreeItem clicked = shownItems.get(pos);
				if (clicked.getKey() == null) {
					return false;
				}
				return itemLongClickListener.onItemLongClick(pos, indexOf(clicked), clicked.getLayoutId(), clicked.getKey());
			}
		});
	}

	private void toggle(TreeItemGroup group) {
		boolean expand = !group.isExpand();
		group.setExpand(expand);
		String key = group.getKey();
		// Keyless groups, such as group headers, and adapters without caching never touch the
		// cache.
		if (cacheExpandEnable && key != null) {
			if (expand) {
				expandedKeys.add(key);
			} else {
				expandedKeys.remove(key);
			}
		}
		rebuild();
		notifyDataSetChanged();
	}

	/** 按缓存恢复展开（含子行） */
	private void restoreExpand(TreeItem item) {
		// Does nothing when caching is off. With caching on, it descends only into groups that end
		// up expanded, calling getChilds and so building their children.
		if (!cacheExpandEnable || !(item instanceof TreeItemGroup)) {
			return;
		}
		TreeItemGroup group = (TreeItemGroup) item;
		String key = group.getKey();
		if (key != null && expandedKeys.contains(key)) {
			group.setExpand(true);
		}
		if (group.isExpand()) {
			List<TreeItem> childs = group.getChilds();
			if (childs != null) {
				for (TreeItem child : childs) {
					restoreExpand(child);
				}
			}
		}
	}

	private void rebuild() {
		// Cleared and refilled from roots each time rather than patched.
		shownItems.clear();
		addShown(roots);
	}

	private void addShown(List<TreeItem> items) {
		if (items == null) {
			return;
		}
		for (TreeItem item : items) {
			shownItems.add(item);
			if (item instanceof TreeItemGroup && ((TreeItemGroup) item).isExpand()) {
				addShown(((TreeItemGroup) item).getChilds());
			}
		}
	}

	private int indexOf(TreeItem item) {
		TreeItemGroup parent = item.getParentItem();
		// Index among siblings, meaning the parent's children, or roots for top-level rows; the
		// result is -1 if the row is no longer there.
		List<TreeItem> siblings = parent != null ? parent.getChilds() : roots;
		return siblings.indexOf(item);
	}
}
