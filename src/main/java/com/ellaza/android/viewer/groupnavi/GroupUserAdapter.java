/*
 * Shows the members of a navigation group in a RecyclerView. Each row is a bare View whose
 * background GroupUserItemDrawable paints everything: the avatar, the masked name, the update
 * time, and then either three outlined stat boxes or a single status line. The user list comes
 * from GroupUserController at construction and can be appended to, replaced or trimmed through the
 * adapter's own methods, each of which sends the matching notify call. When the list is null or
 * empty and a header view is set, that header becomes the only item. Avatars load asynchronously
 * through ImageCache and land on the row's drawable.
 */
package com.ellaza.android.viewer.groupnavi;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.bean.groupnavi.ChatVoiceBean;
import com.ellaza.android.bean.groupnavi.GroupNaviUser;
import com.ellaza.android.cache.ImageCache;
import com.ellaza.android.controller.GroupUserController;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.mapbarmap.view.SimpleDrawable;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.util.account.AccountValidator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 群组用户Adapter.
 */

public class GroupUserAdapter extends RecyclerView.Adapter {

    /**
     * View type used only for the header. getItemViewType returns it only when there are no users
     * and a header is set; otherwise it returns the default type from super.
     */
    private final int headerViewType = 2;

    /**
     * May be null, which is why most methods check it; addUser and addUsers create a new list when
     * it is missing.
     */
    private ArrayList<GroupNaviUser> users;
    /**
     * Shown as the single item only while the user list is null or empty.
     */
    private View headerView;
    /**
     * Passed to every row drawable, where it picks the sizes, colours and text layout.
     */
    private boolean landscape;

    private Resources resources = GlobalUtil.getResources();

    public GroupUserAdapter(boolean landscape) {
        users = GroupUserController.getInstance().getGroupUsers();
        this.landscape = landscape;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // A header type with no header view set falls through to a normal row.
        if (viewType == headerViewType && headerView != null) {
            // MATCH_PARENT is swapped for the parent's current pixel height, so the lone header
            // fills the list. setHeaderView always assigns MATCH_PARENT params, so this path is
            // the usual one.
            if (headerView.getLayoutParams() != null && headerView.getLayoutParams().height == ViewGroup.LayoutParams.MATCH_PARENT) {
                headerView.getLayoutParams().height = parent.getHeight();
            }
            holder = new RecyclerView.ViewHolder(headerView) {
            };
        } else {
            // The row is a bare View, and its background drawable paints everything. The width
            // fills the parent and the height wraps, so the row height comes from the
            // drawable's getMinimumHeight().
            View rowView = new View(GlobalUtil.getContext());
            rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            rowView.setBackgroundDrawable(new GroupUserItemDrawable(landscape));
            holder = new RecyclerView.ViewHolder(rowView) {
            };
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The header item has nothing to bind.
        if (holder.getItemViewType() != headerViewType) {
            // The drawable is reused when a row is recycled. setUser resets its avatar to the
            // default icon, so the previous user's picture does not show while the new one loads.
            final GroupUserItemDrawable drawable = (GroupUserItemDrawable) holder.itemView.getBackground();
            drawable.setUser(users.get(position));
            // No load is started for a null or empty image URL, and the row keeps the default
            // icon. The same size argument of 132 is used here and in the match check below.
            if (!StringUtil.isNull(users.get(position).getUserimg())) {
                ImageCache.getInstance().load(
                        ViewUtils2.getSizedUrl(users.get(position).getUserimg(), 132),
                        new ImageCache.LoadCallback() {
                            @Override
                            public void onLoaded(Bitmap bmp, String url, boolean fromDisc) {
                                // The load completes asynchronously. The bitmap is applied only if
                                // the returned URL matches the sized avatar URL of the user the row
                                // shows now, as the row may have been rebound meanwhile.
                                if (drawable.getUser() != null && url != null && url.equals(ViewUtils2.getSizedUrl(drawable.getUser().getUserimg(), 132))) {
                                    drawable.setAvatar(bmp);
                                    drawable.invalidateSelf();
                                }
                            }
                        });
            }

        }
    }

    @Override
    public int getItemViewType(int position) {

        // Example: with an empty list and a header set, position 0 returns the header type,
        // matching the count of 1 from getItemCount.
        return (users == null || users.size() == 0) && headerView != null ? headerViewType : super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        int count = users == null ? 0 : users.size();
        // Example: 0 users with a header gives 1 item; 3 users gives 3 items, and the header is
        // not shown.
        return headerView != null && count == 0 ? 1 : count;
    }

    /**
     * No notify call is made here, so the header shows only once the list next lays out or is
     * notified. The list viewer calls this before setAdapter.
     */
    public void setHeaderView(View header) {
        this.headerView = header;
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Lets callers tell a list that was never loaded apart from one that is empty.
     */
    public boolean isUsersNull() {
        return users == null;
    }

    private int getVoiceItemHeight(ChatVoiceBean voice) {
        return LayoutUtils.dp2px(68);
    }

    /**
     * The new row is reported at the last index.
     */
    public void addUser(GroupNaviUser user) {
        if (users == null) {
            users = new ArrayList<GroupNaviUser>();
        }
        users.add(user);
        notifyItemInserted(users.size() - 1);
    }

    /**
     * startIndex is the old size, or 0 for a new list, so the inserted range covers exactly the
     * appended items. A null argument does nothing.
     */
    public void addUsers(ArrayList<GroupNaviUser> groupVoices) {
        if (groupVoices != null) {
            int startIndex = 0;
            if (users == null) {
                users = new ArrayList<GroupNaviUser>();
            } else {
                startIndex = users.size();
            }
            users.addAll(groupVoices);
            notifyItemRangeInserted(startIndex, groupVoices.size());
        }
    }

    /**
     * indexOf matches by equals; when nothing matches, the list is left untouched and no
     * notification is sent.
     */
    public void removeVoice(ChatVoiceBean voice) {
        int position = users.indexOf(voice);
        if (position >= 0) {
            users.remove(position);
            notifyItemRemoved(position);
        }
    }


    /**
     * The bound is checked against getItemCount, then the entry is replaced in place and its row
     * is rebound.
     */
    public void setUser(GroupNaviUser user, int position) {
        if (position < getItemCount()) {
            users.set(position, user);
            notifyItemChanged(position);
        }
    }

    /**
     * Per-row state and painting. draw sets bounds and then calls the helper methods, which read
     * bounds, user and the shared builder.
     */
    private static class GroupUserItemDrawable extends SimpleDrawable {

        private GroupNaviUser user;
        private boolean landscape;
        /**
         * True only when both the remaining time and the remaining distance are nonzero. It
         * chooses between stat boxes and a status line, and between the two row heights.
         */
        private boolean hasRouteInfo;

        /**
         * Starts as the default icon. A loaded picture is cropped to a circle of avatarSize.
         */
        private Bitmap avatar;

        private Resources resources = GlobalUtil.getResources();

        private TextPaint namePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private TextPaint timePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private TextPaint infoPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private int lightColor = LayoutUtils.getColorById(R.color.FC7);
        private int accentColor = LayoutUtils.getColorById(R.color.FC9);
        private int highlightColor = LayoutUtils.getColorById(com.ellaza.enavi.ar.jni.R.color.BC2);

        /**
         * Colour of the distance, duration and speed values: the accent colour in landscape and
         * the highlight colour in portrait.
         */
        private int tintColor;

        /**
         * One builder shared by every info text block. Each block resets it before appending, so a
         * block's text never carries over into the next.
         */
        private TextLayout.TextLayoutBuilder infoLayout;

        /**
         * Uses the default locale and formats the update time as month/day, a tab, then
         * hour:minute.
         */
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd\t HH:mm");

        /**
         * Created lazily on the first drawHeader, using the bounds width at that moment.
         */
        private TextLayout.TextLayoutBuilder nameLayout;
        private TextLayout.TextLayoutBuilder timeLayout;

        private Paint strokePaint;
        /**
         * Corner radius of the stat boxes.
         */
        final int radius = LayoutUtils.dp2px(3);
        /**
         * Height of each stat box.
         */
        final int barHeight = LayoutUtils.dp2px(40);

        private int avatarSize;

        private int leftPadding;
        private int rightPadding;
        private int verticalPadding;

        /**
         * Space between the avatar and the text column. drawStats declares its own local gap for
         * the space between boxes.
         */
        int gap;
        /**
         * Refreshed at the start of each draw; the helper methods read it, so they are valid only
         * inside draw.
         */
        private Rect bounds;

        /**
         * Example: in landscape the text column starts at 50+15+15 = 80dp; in portrait it starts
         * at 45+15+10 = 70dp.
         */
        GroupUserItemDrawable(boolean landscape) {
            this.landscape = landscape;
            namePaint.setTextSize(LayoutUtils.sp2px(this.landscape ? 17 : 14));
            namePaint.setColor(LayoutUtils.getColorById(this.landscape ? R.color.FC9 : R.color.FC29));
            timePaint.setTextSize(LayoutUtils.sp2px(this.landscape ? 15 : 14));
            timePaint.setColor(LayoutUtils.getColorById(this.landscape ? R.color.FC31 : R.color.FC23));
            infoPaint.setTextSize(LayoutUtils.sp2px(this.landscape ? 13 : 12));
            infoPaint.setColor(this.landscape ? lightColor : LayoutUtils.getColorById(R.color.FC23));
            avatar = ((BitmapDrawable) resources.getDrawable(R.drawable.user_default_icon)).getBitmap();

            infoLayout = new TextLayout.TextLayoutBuilder(infoPaint);
            infoLayout.setAlignment(this.landscape ? 1 : 2);

            strokePaint = new Paint();
            strokePaint.setColor(lightColor);
            strokePaint.setStrokeWidth(LayoutUtils.dp2px(0.5f));
            strokePaint.setAntiAlias(true);
            strokePaint.setStyle(Paint.Style.STROKE);

            tintColor = landscape ? accentColor : highlightColor;

            if (this.landscape) {
                avatarSize = LayoutUtils.dp2px(50);
                verticalPadding = LayoutUtils.dp2px(13);
                leftPadding = rightPadding = gap = LayoutUtils.dp2px(15);

            } else {
                avatarSize = LayoutUtils.dp2px(45);
                verticalPadding = LayoutUtils.dp2px(15);
                leftPadding = LayoutUtils.dp2px(15);
                rightPadding = gap = LayoutUtils.dp2px(10);
            }

        }

        public GroupNaviUser getUser() {
            return user;
        }

        /**
         * The user must not be null, since its route values are read at once. The avatar goes back
         * to the default icon until a load result arrives.
         */
        public void setUser(GroupNaviUser user) {
            this.user = user;
            hasRouteInfo = this.user.getSurplusTime() != 0 && this.user.getDistanceSurplus() != 0.0f;
            avatar = ((BitmapDrawable) resources.getDrawable(R.drawable.user_default_icon)).getBitmap();

            invalidateSelf();
        }

        /**
         * A null bitmap, such as a failed load, restores the default icon.
         */
        void setAvatar(Bitmap bitmap) {
            if (bitmap == null) {
                bitmap = ((BitmapDrawable) GlobalUtil.getResources().getDrawable(R.drawable.user_default_icon)).getBitmap();
                avatar = bitmap;
            } else {
                avatar = BitmapUtil.createCircleBitmap(bitmap, avatarSize);
            }
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            super.draw(canvas);
            bounds = getBounds();
            if (user == null) {
                // With no user bound, the row is cleared to transparent.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
            } else {
                drawAvatar(canvas);
                drawContent(canvas);
                drawDivider(canvas);
            }
        }

        /**
         * The avatar is centred vertically within the canvas clip height and drawn at leftPadding.
         * Example: a 100dp clip with a 50dp avatar gives a top of 25dp.
         */
        private void drawAvatar(Canvas canvas) {
            Rect rect = new Rect();

            canvas.getClipBounds(rect);

            int left = leftPadding;
            int top = (rect.height() - avatarSize) / 2;

            rect.left = left;
            rect.top = top;
            rect.right = left + avatarSize;
            rect.bottom = top + avatarSize;

            canvas.drawBitmap(avatar, null, rect, null);

        }

        /**
         * The divider runs along bounds.bottom; it is full width in landscape and inset by
         * leftPadding on both ends in portrait.
         */
        private void drawDivider(Canvas canvas) {
            if (landscape) {
                paint.setColor(resources.getColor(R.color.LC6));
                paint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.land_title_item_divider));
                canvas.drawLine(0, bounds.bottom, bounds.right, bounds.bottom, paint);
            } else {
                paint.setColor(resources.getColor(R.color.LC1));
                paint.setStrokeWidth(resources.getDimensionPixelSize(R.dimen.land_title_item_divider));
                canvas.drawLine(leftPadding, bounds.bottom, bounds.right - leftPadding, bounds.bottom, paint);
            }

        }

        private void drawContent(Canvas canvas) {

            int lefHeaderStart = avatarSize + leftPadding + gap;

            drawHeader(lefHeaderStart, canvas);

            // An arrived user always gets the status line, even when route values are present.
            if (!user.isOver() && hasRouteInfo) {

                drawStats(canvas, lefHeaderStart);
            } else {
                Point point = new Point();
                infoLayout.reset();
                // The arrived case is checked first; the without_info text shows only for users
                // still travelling who have no route info.
                if (user.isOver()) {
                    infoLayout.appendText("已到达").setColor(Color.parseColor("#09d292"));
                } else if (!hasRouteInfo) {
                    infoLayout.appendText(resources.getString(R.string.without_info));
                }
                // The status line spans the text column, from its start to leftPadding before the
                // right edge, and may wrap to 2 lines.
                infoLayout.setWidth(bounds.width() - lefHeaderStart - leftPadding);
                infoLayout.setMaxLines(2);
                TextLayout hint = new TextLayout(infoLayout);
                // The status line is anchored verticalPadding above the bottom, raised by half the
                // info line height.
                point.set(lefHeaderStart, (int) (bounds.bottom - verticalPadding - measureTextHeight(infoPaint) / 2));
                hint.setPosition(point);
                hint.draw(canvas);
            }

        }

        /**
         * The full line height from the font metrics, bottom minus top, used for vertical
         * centring.
         */
        private float measureTextHeight(TextPaint paint) {
            Paint.FontMetrics metrics = new Paint.FontMetrics();
            paint.getFontMetrics(metrics);
            return metrics.bottom - metrics.top;
        }

        private void drawHeader(int lefHeaderStart, Canvas canvas) {

            int width = bounds.width();
            Point point = new Point();

            float fontHeight = measureTextHeight(namePaint);
            // Name and time share this vertical anchor: verticalPadding below the top plus half
            // the name line height.
            int y = (int) (bounds.top + verticalPadding + fontHeight / 2.0f);

            String updateTime = dateFormat.format(user.getUpdateTime());
            int updateTimeWidth = (int) infoPaint.measureText(updateTime);
            if (timeLayout == null) {
                timeLayout = new TextLayout.TextLayoutBuilder(timePaint, 8, 1, 1.0F, width);
            }
            timeLayout.reset();
            timeLayout.appendText(updateTime);
            TextLayout time = new TextLayout(timeLayout);
            // The time is positioned at the right edge minus rightPadding, with the time builder's
            // alignment settings.
            point.set(width - rightPadding, y);
            time.setPosition(point);
            time.draw(canvas);

            // A null user name is masked as an empty string.
            String userName = AccountValidator.maskAccount(user.getUserName() == null ? "" : user.getUserName());

            if (nameLayout == null) {
                nameLayout = new TextLayout.TextLayoutBuilder(namePaint, 2, 1, 1.0F, width);
            }
            // The name width leaves room for the measured time string, so the two texts do not
            // overlap.
            nameLayout.setWidth(width - lefHeaderStart - leftPadding - updateTimeWidth);
            nameLayout.reset();
            nameLayout.appendText(userName);
            point.set(lefHeaderStart, y);
            TextLayout name = new TextLayout(nameLayout);
            name.setPosition(point);
            name.draw(canvas);
        }

        @SuppressWarnings("ResourceType")
        private void drawStats(Canvas canvas, int lefHeaderStart) {
            Point point = new Point();
            RectF rect = new RectF();
            // The boxes sit verticalPadding above the row bottom and are barHeight tall.
            rect.bottom = bounds.bottom - verticalPadding;
            rect.top = rect.bottom - barHeight;
            int gap = LayoutUtils.dp2px(landscape ? 10 : 5);
            int segmentWidth = (int) ((bounds.width() - lefHeaderStart - rightPadding - gap * 2) / 3f);
            for (int i = 0; i < 3; i++) {
                rect.left = lefHeaderStart + (segmentWidth + gap) * i;
                rect.right = rect.left + segmentWidth;
                canvas.drawRoundRect(rect, radius, radius, strokePaint);

                infoLayout.reset();
                switch (i) {
                    case 0:
                        drawDistance();
                        break;
                    case 1:
                        drawSurplusTime();
                        break;
                    case 2:
                        // In landscape the traffic state is drawn as a separate label near the
                        // box's right edge, then the builder is cleared so the speed text starts
                        // fresh.
                        if (landscape) {
                            point.set((int) (rect.right - gap), (int) rect.centerY());
                            drawTrafficLabel(point, canvas);
                            infoLayout.reset();
                        }
                        drawSpeed();
                        // In portrait the speed and the traffic state go on two lines of the same
                        // block.
                        if (!landscape) {
                            infoLayout.appendText("\n");
                            appendTrafficState();
                        }
                        break;
                }

                // Landscape text starts gap past the box's left edge, so its width shrinks by gap.
                // Portrait text is anchored at the box centre and uses the full box width.
                if (landscape) {
                    infoLayout.setWidth(segmentWidth - gap);
                } else {
                    infoLayout.setWidth(segmentWidth);
                }
                infoLayout.setMaxLines(landscape ? 2 : 5);
                TextLayout hint = new TextLayout(infoLayout);
                point.set(landscape ? (int) (rect.left) + gap : (int) (rect.centerX()),
                        (int) rect.centerY());
                hint.setPosition(point);
                hint.draw(canvas);
            }

        }

        /**
         * Landscape puts the label before the value on one line; portrait puts the value above the
         * label.
         */
        private void drawSurplusTime() {
            if (landscape) {
                infoLayout.appendText("剩余时间    ");
                appendDuration(infoLayout, user.getSurplusTime());
            } else {
                appendDuration(infoLayout, user.getSurplusTime());
                infoLayout.appendText("\n");
                infoLayout.appendText("剩余时间");
            }

        }

        private void drawDistance() {
            if (landscape) {
                infoLayout.appendText("距离目的地    ");
                appendDistance(infoLayout, user.getDistanceSurplus());
            } else {
                appendDistance(infoLayout, user.getDistanceSurplus());
                infoLayout.appendText("\n");
                infoLayout.appendText("距目的地");
            }
        }

        private void drawSpeed() {
            // Rounded to a whole number in the default locale, e.g. 57.6 becomes "58km/h".
            String speed = String.format(Locale.getDefault(), "%.0f", user.getSpeed());
            infoLayout.appendText(speed + "km/h").setColor(tintColor);
        }

        /**
         * Leaves the traffic text in the builder, so the caller resets it before reusing the
         * builder.
         */
        private void drawTrafficLabel(Point point, Canvas canvas) {
            infoLayout.reset();
            appendTrafficState();
            infoLayout.setMaxLines(8);
            TextLayout label = new TextLayout(infoLayout);
            label.setPosition(point);
            label.draw(canvas);
        }

        @SuppressWarnings("ResourceType")
        @SuppressLint("SwitchIntDef")
        private void appendTrafficState() {
            // With no user, nothing is appended. States 2, 3 and 4 map to the slow, crowding and
            // block resources; 0, 1 and any other value use the open resources.
            if (user != null) {
                switch (user.getTmcState()) {
                    case 2:
                        infoLayout.appendText(resources.getString(R.string.traffic_slow)).setColor(resources.getColor(R.color.traffic_slow));
                        break;
                    case 3:
                        infoLayout.appendText(resources.getString(R.string.traffic_crowding)).setColor(resources.getColor(R.color.traffic_crowding));
                        break;
                    case 4:
                        infoLayout.appendText(resources.getString(R.string.traffic_block)).setColor(resources.getColor(R.color.traffic_block));
                        break;
                    case 0:
                    case 1:
                    default:
                        infoLayout.appendText(resources.getString(R.string.traffic_open)).setColor(resources.getColor(R.color.traffic_open));
                        break;
                }
            }
        }

        /**
         * Above 100 the value is truncated to an integer, e.g. 123.7 gives "123公里". From 1 to 100
         * it keeps one decimal, e.g. 5.26 gives "5.3公里". Below 1 it is multiplied by 1000 and
         * truncated, e.g. 0.4567 gives "456米". Negative values clamp to 0.
         */
        private void appendDistance(TextLayout.TextLayoutBuilder layout, float distance) {
            StringBuilder distanceBuilder = new StringBuilder();
            if (distance > 100) {
                distanceBuilder.append(String.valueOf((int) distance));
                distanceBuilder.append("公里");
            } else if (distance >= 1) {
                distanceBuilder.append(String.format(Locale.getDefault(), "%.1f", distance));
                distanceBuilder.append("公里");
            } else {
                if (distance < 0) {
                    distance = 0;
                }
                distanceBuilder.append(String.format(Locale.getDefault(), "%d", (int) (distance * 1000)));
                distanceBuilder.append("米");
            }
            layout.appendText(distanceBuilder.toString()).setColor(tintColor);
        }

        /**
         * Seconds are split into hours and minutes. The minutes are dropped when zero or when the
         * value is 100 hours or more. Example: 5400 gives "1小时30分钟", 7200 gives "2小时", and 59
         * appends an empty string.
         */
        private void appendDuration(TextLayout.TextLayoutBuilder builder, long time) {
            StringBuilder timeBuilder = new StringBuilder();
            if (time >= 3600) {
                timeBuilder.append(time / 60 / 60);
                timeBuilder.append("小时");
            }
            if (time < 100 * 3600 && time / 60 % 60 != 0) {
                timeBuilder.append(time / 60 % 60);
                timeBuilder.append("分钟");
            }
            builder.appendText(timeBuilder.toString()).setColor(tintColor);
        }

        /**
         * Sets the row height, because rows wrap their content. A user must be bound. The height
         * is 76/100dp in landscape and 75/95dp in portrait, the smaller value for the status-line
         * case.
         */
        @Override
        public int getMinimumHeight() {
            return landscape ? LayoutUtils.dp2px(user.isOver() || !hasRouteInfo ? 76 : 100) :
                    LayoutUtils.dp2px(user.isOver() || !hasRouteInfo ? 75 : 95);
        }

    }

}
