/*
 * Pools bubble view holders by type so their views can be handed out, taken back and handed out
 * again without being built anew. obtain takes a holder from the type's activeQueues entry, or
 * builds one with createView when that queue is empty, and records it in recycledQueues.
 * recycleViews detaches every recorded holder from its parent and moves it back to activeQueues
 * for the next obtain. clear detaches everything and drops both maps, so a round of obtain calls
 * is closed by recycleViews or clear.
 */
package com.ellaza.android.viewer.bubble;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.view.assemble.AssembleView;
import com.ellaza.android.view.search.CollapsibleTextView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.LinkedList;
import java.util.Queue;

public class BubbleViewPool {
    /**
     * Type keys for obtain; createView builds a holder for each of these four and returns null for
     * any other value.
     */
    public static final int TYPE_ASSEMBLE = 10007;
    public static final int TYPE_GALLERY = 10006;
    public static final int TYPE_HTML = 10004;
    public static final int TYPE_SEARCH = 10005;
    /**
     * Per-type queues of idle holders that obtain may hand out; recycleViews fills them.
     */
    private SparseArray<Queue<BubbleViewHolder>> activeQueues = new SparseArray<>();
    /**
     * Per-type queues of holders handed out by obtain since the last recycleViews; a holder sits
     * in at most one of the two maps at a time.
     */
    private SparseArray<Queue<BubbleViewHolder>> recycledQueues = new SparseArray<>();

    /**
     * Both queues for the type are created on first use, so recycleViews later finds an
     * activeQueue for every key it walks. Example: the first obtain(TYPE_HTML) inflates
     * unit_for_html; after recycleViews that holder waits in activeQueue, and the next
     * obtain(TYPE_HTML) returns it without inflating. The caller adds holder.itemView to a parent
     * itself.
     */
    public BubbleViewHolder obtain(@BubbleViewType int type, ViewGroup viewGroup) {
        Queue<BubbleViewHolder> activeQueue = this.activeQueues.get(type);
        if (activeQueue == null) {
            activeQueue = new LinkedList<>();
            this.activeQueues.put(type, activeQueue);
        }
        Queue<BubbleViewHolder> recycledQueue = this.recycledQueues.get(type);
        if (recycledQueue == null) {
            recycledQueue = new LinkedList<>();
            this.recycledQueues.put(type, recycledQueue);
        }
        // Reuse a pooled holder when available, else create a new one
        BubbleViewHolder holder = activeQueue.isEmpty() ? createView(type, viewGroup) : activeQueue.poll();
        // An unknown type gives a null holder, which is still queued here; recycleViews drops such
        // nulls instead of pooling them.
        recycledQueue.add(holder);
        return holder;
    }

    /**
     * Moves every handed-out holder back to the idle queue of its type, leaving each recycled
     * queue empty.
     */
    public void recycleViews() {
        for (int i = 0; i < this.recycledQueues.size(); i++) {
            int key = this.recycledQueues.keyAt(i);
            Queue<BubbleViewHolder> queue = this.recycledQueues.get(key);
            if (queue != null && !queue.isEmpty()) {
                Queue<BubbleViewHolder> activeQueue = this.activeQueues.get(key);
                if (activeQueue != null) {
                    // The size is read once because poll shrinks the queue while the loop runs.
                    int size = queue.size();
                    for (int j = 0; j < size; j++) {
                        BubbleViewHolder holder = queue.poll();
                        if (holder != null) {
                            // A view that still has a parent cannot be added to another one, so it
                            // is detached before it becomes reusable.
                            if (holder.itemView.getParent() instanceof ViewGroup) {
                                ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
                            }
                            activeQueue.add(holder);
                        }
                    }
                }
            }
        }
    }

    /**
     * Detaches the views of all holders, handed out or idle, and forgets them, so the next obtain
     * of any type builds a fresh view.
     */
    public void clear() {
        for (int i = 0; i < this.recycledQueues.size(); i++) {
            int key = this.recycledQueues.keyAt(i);
            Queue<BubbleViewHolder> queue = this.recycledQueues.get(key);
            if (queue != null && !queue.isEmpty()) {
                int size = queue.size();
                for (int j = 0; j < size; j++) {
                    BubbleViewHolder holder = queue.poll();
                    if (holder != null && (holder.itemView.getParent() instanceof ViewGroup)) {
                        ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
                    }
                }
            }
        }
        for (int i = 0; i < this.activeQueues.size(); i++) {
            int key = this.activeQueues.keyAt(i);
            Queue<BubbleViewHolder> queue = this.activeQueues.get(key);
            if (queue != null && !queue.isEmpty()) {
                int size = queue.size();
                for (int j = 0; j < size; j++) {
                    BubbleViewHolder holder = queue.poll();
                    if (holder != null && (holder.itemView.getParent() instanceof ViewGroup)) {
                        ((ViewGroup) holder.itemView.getParent()).removeView(holder.itemView);
                    }
                }
            }
        }
        // Clearing after the loops also drops the emptied queues; obtain recreates them on demand.
        this.activeQueues.clear();
        this.recycledQueues.clear();
    }

    /**
     * Views come from the context given by GlobalUtil; viewGroup is only passed to inflate for
     * layout parameters, with attachToRoot false, so nothing is attached here.
     */
    private BubbleViewHolder createView(int type, ViewGroup viewGroup) {
        BubbleViewHolder holder;
        Context context = GlobalUtil.getContext();
        switch (type) {
            case TYPE_HTML:
                View htmlView = LayoutInflater.from(context).inflate(R.layout.unit_for_html, viewGroup, false);
                HtmlViewHolder htmlHolder = new HtmlViewHolder(htmlView);
                htmlHolder.titleView = (TextView) htmlView.findViewById(R.id.tv_for_html_title);
                htmlHolder.contentView = (TextView) htmlView.findViewById(R.id.tv_for_html);
                return htmlHolder;
            case TYPE_SEARCH:
                // The search bubble is built in code with OM3 side padding, three collapsed lines,
                // a white background, and title height, title size and trigger icons taken from
                // resources.
                CollapsibleTextView collapsibleTextView = new CollapsibleTextView(context);
                Resources resources = context.getResources();
                int spacing = resources.getDimensionPixelSize(R.dimen.OM3);
                collapsibleTextView.setPadding(spacing, 0, spacing, 0);
                // The top margin reuses the OM3 side padding.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, spacing, 0, 0);
                collapsibleTextView.setLayoutParams(layoutParams);
                collapsibleTextView.setCollapsedLines(3);
                collapsibleTextView.setBackgroundColor(Color.WHITE);
                collapsibleTextView.setTitleHeight(resources.getDimensionPixelSize(R.dimen.CT16));
                collapsibleTextView.setTitleTextSize(resources.getDimension(R.dimen.F4));
                collapsibleTextView.setTriggerExpandDrawable(resources.getDrawable(R.drawable.ic_zhankai_up));
                collapsibleTextView.setTriggerCollapseDrawable(resources.getDrawable(R.drawable.ic_zhankai_down));
                return new BubbleViewHolder(collapsibleTextView);
            case TYPE_GALLERY:
                View galleryView = LayoutInflater.from(context).inflate(R.layout.unit_for_gallery, viewGroup, false);
                GalleryViewHolder galleryHolder = new GalleryViewHolder(galleryView);
                galleryHolder.titleView = (TextView) galleryView.findViewById(R.id.tv_galley_title);
                galleryHolder.pictureCountView = (TextView) galleryView.findViewById(R.id.tv_picture_count);
                galleryHolder.recyclerView = (RecyclerView) galleryView.findViewById(R.id.recycler_view_horizontal);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
                // Gallery pictures scroll sideways.
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                galleryHolder.recyclerView.setLayoutManager(linearLayoutManager);
                return galleryHolder;
            case TYPE_ASSEMBLE:
                // The assemble bubble gets the same full-width LinearLayout parameters and OM3 top
                // margin as the search bubble, but no padding.
                AssembleView assembleView = new AssembleView(context);
                int assembleSpacing = context.getResources().getDimensionPixelSize(R.dimen.OM3);
                LinearLayout.LayoutParams assembleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                assembleParams.setMargins(0, assembleSpacing, 0, 0);
                assembleView.setLayoutParams(assembleParams);
                return new BubbleViewHolder(assembleView);
            default:
                holder = null;
                break;
        }
        return holder;
    }

    /**
     * Holder for the inflated html unit, keeping its title and content TextViews so binding code
     * need not look them up again.
     */
    public class HtmlViewHolder extends BubbleViewHolder {
        public TextView contentView;
        public TextView titleView;

        public HtmlViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for the gallery unit; recyclerView comes with its horizontal LinearLayoutManager
     * already set.
     */
    public class GalleryViewHolder extends BubbleViewHolder {
        public TextView pictureCountView;
        public RecyclerView recyclerView;
        public TextView titleView;

        public GalleryViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Base holder, used directly by the search and assemble types. Being non-static inner classes,
     * holders can only be created with an enclosing pool and keep a reference to it.
     */
    public class BubbleViewHolder {
        public View itemView;

        public BubbleViewHolder(View view) {
            this.itemView = view;
        }
    }

    /**
     * Marker for obtain's type argument; SOURCE retention means it is absent from the class files
     * and cannot be read at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BubbleViewType {
    }
}
