/*
 * Draws a one-row card with a phone icon on the left, a single-line title and an arrow on the
 * right, and acts on it when notifyChanged is called. loadPhones reads numbers from the Poi into
 * the phones array and builds a PhoneListDialog when there is more than one. measureContent loads
 * the arrow bitmap and sizes the icon rectangles, so it must follow setIcon. onLayout reloads the
 * phones, rebuilds the title and resizes the card. notifyChanged then adds a desktop shortcut,
 * dials the single number, or shows the dialog.
 */
package com.ellaza.android.view.assemble.bubble;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.StringUtil;
import com.ellaza.android.query.bean.Poi;
import com.ellaza.android.util.TextLayout;
import com.ellaza.android.util.TextLayout.TextLayoutBuilder;
import com.ellaza.android.util.ViewUtils2;
import com.ellaza.android.util.dialog.PhoneListDialog;
import com.ellaza.android.view.assemble.BaseCardView;
import com.ellaza.feature_webview_lib.intent.IntentLauncher;
import com.umeng.social.UMengAnalysis;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 点击后拨打电话的卡片
 */
public class PhoneCard extends BaseCardView {
    private int titleTextSize = LayoutUtils.getPxByDimens(R.dimen.F2);
    private int phoneTextSize = LayoutUtils.getPxByDimens(R.dimen.F16);
    private int itemHeight = LayoutUtils.getPxByDimens(R.dimen.unit_item_height);
    private int horizontalMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_left_right);
    private int iconMarginTop = LayoutUtils.getPxByDimens(R.dimen.index_icon_margin_top_h);
    private int itemMarginTop = LayoutUtils.getPxByDimens(R.dimen.unit_item_margin_top);
    private int outerMargin = LayoutUtils.getPxByDimens(R.dimen.title_unit_margin_outer);
    private int titleBarHeight = LayoutUtils.getPxByDimens(R.dimen.title_unit_height);


    // 画笔
    private TextPaint textPaint;

    // 内容区域的宽度
    private int contentWidth;
    /**
     * Set through setTitle, which replaces list separators with 、 before storing.
     */
    private String title;
    private Bitmap icon;
    private Bitmap arrow;

    // 图标的Drawable区域
    private Rect iconDstRect;
    private Rect iconSrcRect;
    private int iconWidth;
    private int iconHeight;

    // 箭头图标的区域
    private int arrowWidth;
    private int arrowHeight;
    private Rect arrowSrcRect;
    private Rect arrowDstRect;

    // Layout
    private TextLayout titleLayout;

    // 绘制点
    private Point iconPoint;
    /**
     * Source of the phone numbers and the target passed to the desktop shortcut.
     */
    private Poi poi;

    /**
     * When true, notifyChanged adds a shortcut instead of dialling or listing numbers.
     */
    private boolean addToDesktop;

    private int titleHeight;

    // 电话号码数组
    private String[] phones = new String[0];
    /**
     * Built only when loadPhones finds two or more numbers, and notifyChanged shows it only in
     * that case.
     */
    private PhoneListDialog phoneDialog;

    // 上下文
    private Context context;

    /**
     * Keeps the row's TextView on the recycled view so getView can skip findViewById when a view
     * is reused.
     */
    static class PhoneViewHolder {
        public TextView phoneText;
    }

    /**
     * Poi电话卡片的实现
     * @param width Poi卡片的唯一宽度
     */
    public PhoneCard(int width, Poi poi) {
        lineEndX = width;
        this.poi = poi;

        contentWidth = lineEndX - horizontalMargin;
        // The main activity serves as the context for the dial intent and for shortcut creation.
        context = GlobalUtil.getMainActivity();
    }

    // 重新布局卡片
    @Override
    public void onLayout() {
        // Phones are reloaded on every layout, so a Poi set through setPoi is picked up here.
        prepareData();
        // 标题
        TextLayoutBuilder builder = buildTitleLayout(textPaint);
        titleLayout = new TextLayout(builder);

        // 计算高度
        computeHeight();
        // 通知内容变化
        notifyContentChanged();
    }

    private void prepareData() {
        loadPhones();
    }

    private void loadPhones() {
        // 取得电话，数组或者一个字符串
        String phoneText = poi.getPhone();
        if (StringUtil.isEmpty(phoneText)) {
            phoneText = poi.getSalePhone();
        }
        String phoneList = phoneText;

        // Commas take precedence over "|". For example, "a,b|c" splits into "a" and "b|c".
        if (!StringUtil.isNull(phoneList)) {
            // 用逗号分隔的多个电话号码
            if (phoneList.contains(",")) {
                phones = phoneList.split(",");
            } else if (phoneList.contains("|")) { // 用|分隔的多个电话号码
                // The pipe is escaped because split takes a regex, where a bare | means
                // alternation.
                phones = phoneList.split("\\|");
            } else {
                phones = new String[]{phoneList};
            }
        } else {
            // With no numbers, notifyChanged does nothing unless shortcut mode is on.
            phones = new String[]{};
        }

        // Only two or more numbers get a dialog; a single number is dialled directly.
        if (phones.length > 1) {
            List<String> phoneList2 = new ArrayList<String>();
            phoneList2.addAll(Arrays.asList(phones));
            phoneDialog = new PhoneListDialog(phoneList2);
        }
    }

    /**
     * 初始化，在该方法内进行size与padding等属性的设定
     */
    @Override
    protected void measureContent() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

        // 标题
        TextLayoutBuilder builder = buildTitleLayout(textPaint);
        titleLayout = new TextLayout(builder);

        // 箭头图标
        Drawable arrowDrawable = GlobalUtil.getContext().getResources().getDrawable(R.drawable.ic_arrow);
        // The cast requires ic_arrow to resolve to a BitmapDrawable, otherwise it throws
        // ClassCastException.
        arrow = ((BitmapDrawable) arrowDrawable).getBitmap();

        // 电话图标
        iconDstRect = new Rect(0, 0, icon.getWidth(), icon.getHeight());
        iconWidth = icon.getWidth();
        iconHeight = icon.getHeight();
        iconSrcRect = new Rect();

        // 箭头
        arrowSrcRect = new Rect();
        arrowDstRect = new Rect(0 , 0, arrow.getWidth(), arrow.getHeight());
        arrowWidth = arrow.getWidth();
        arrowHeight = arrow.getHeight();

        // 点
        iconPoint = new Point();

        // Loads the phones here as well, so notifyChanged has numbers even before the first
        // onLayout.
        prepareData();
        computeHeight();
    }

    /** 计算高度 */
    private void computeHeight() {
        // 标题
        titleHeight = titleLayout.getHeight();
        // The card height is the title bar height alone; titleHeight is kept only to centre the
        // title in drawContent.
        baseHeight = titleBarHeight;

        setSize(lineEndX, baseHeight);
    }

    /**
     * 绘制内容
     * @param canvas 画布
     */
    @Override
    protected void drawContent(Canvas canvas) {
        Rect rect = getContentBounds();
        int leftX = rect.left;
        int topY =rect.top;
        // Example: titleBarHeight 96 and titleHeight 40 give titleY = top + 28.
        int titleY = topY + (titleBarHeight - titleHeight) / 2;

        // 绘制电话图标
        leftX += (titleBarHeight - iconWidth) / 2;
        topY += (titleBarHeight - iconHeight) / 2;

        iconDstRect.set(0, 0, icon.getWidth(), icon.getHeight());
        // The first rectangle covers the whole bitmap and the second is where it lands, so the
        // icon is drawn at its natural size.
        iconSrcRect.set(leftX, topY, leftX + iconWidth, topY + iconHeight);
        canvas.drawBitmap(getIcon(), iconDstRect, iconSrcRect, textPaint);

        // The title anchor x equals titleBarHeight, just past the icon square, measured from the
        // canvas origin rather than rect.left.
        iconPoint.set(titleBarHeight, titleY);
        titleLayout.setPosition(iconPoint);
        titleLayout.draw(canvas);

        // 绘制箭头图标
        leftX = lineEndX - horizontalMargin - arrowWidth;
        arrowSrcRect.set(leftX, topY, leftX + arrowWidth, topY + arrowHeight);
        canvas.drawBitmap(arrow, arrowDstRect, arrowSrcRect, textPaint);
    }

    @NonNull
    private TextLayoutBuilder buildTitleLayout(TextPaint paint) {
        TextLayoutBuilder builder = new TextLayoutBuilder(paint);
        builder.setGravity(1);
        builder.append(title)
                .setTextSize(titleTextSize)
                .setColor(LayoutUtils.getColorById(R.color.FC29));
        builder.setMaxLines(1);
        // Example: lineEndX 720, horizontalMargin 30 and titleBarHeight 96 give contentWidth 690,
        // so the title gets 690 - 96 - 60 = 534.
        builder.setMaxWidth(contentWidth - titleBarHeight - horizontalMargin * 2);
        return builder;
    }

    private void dialPhone(String phone) {
        Intent intent;
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        IntentLauncher launcher = new IntentLauncher(context, intent);
        launcher.launch();
    }

    @Override
    public void notifyChanged() {
        super.notifyChanged();

        // Shortcut mode takes priority. Otherwise exactly one number is dialled directly, and more
        // than one shows the list dialog.
        if (isAddToDesktop()) {
            UMengAnalysis.sendEvent("poi", "POI详情页_添加桌面快捷方式");
            addShortcut(poi);
        } else if (phones != null && phones.length == 1) {
            dialPhone(phones[0]);
        } else if (phones.length > 1) {
            // phoneDialog exists here because loadPhones builds it whenever phones.length > 1.
            phoneDialog.show();
        }
    }

    private void addShortcut(Poi selectedPoi) {
        ViewUtils2.addShortcut(selectedPoi, context);
    }

    public String getTitle() {
        return title;
    }

    /**
     * 条目的上边距（像素）
     */
    public void setItemMarginTop(int itemMarginTop) {
        this.itemMarginTop = itemMarginTop;
    }

    public void setTitle(String title) {
        // Only one kind of separator is replaced: if the title contains a comma, any | stays. A
        // null title throws here.
        if (title.contains(",")) {
            title = title.replace(",", "、");
        } else if (title.contains("|")) {
            title = title.replace("|", "、");
        }
        this.title = title;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public Poi getPoi() {
        return poi;
    }

    public void setPoi(Poi poi) {
        this.poi = poi;
    }

    public boolean isAddToDesktop() {
        return addToDesktop;
    }

    public void setAddToDesktop(boolean addToDesktop) {
        this.addToDesktop = addToDesktop;
    }

    class PhoneAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        private PhoneAdapter(Context contex) {
            inflater = LayoutInflater.from(contex);
        }

        @Override
        public int getCount() {
            // Reads the outer card's phones array directly, so it reflects the latest loadPhones.
            return phones.length;
        }

        @Override
        public Object getItem(int position) {
            return phones[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PhoneViewHolder holder;
            // Inflates only when no recycled view is passed; otherwise it reuses the holder stored
            // in the view's tag.
            if (convertView == null) {
                holder = new PhoneViewHolder();
                convertView = inflater.inflate(R.layout.single_list_item_phone, parent, false);
                holder.phoneText = (TextView) convertView.findViewById(R.id.item_phone_text);
                convertView.setTag(holder);
            } else {
                holder = (PhoneViewHolder) convertView.getTag();
            }
            holder.phoneText.setText(phones[position]);
            return convertView;
        }
    }
}
