/*
 * Turns images and strings into raw pixel data for textures. Each method ends by copying an
 * ARGB_8888 bitmap into a byte array of width × height × 4 bytes, returned with its size in a
 * TextureInfo or PoiTextureInfo. The two image loaders read from the app assets and return an
 * empty TextureInfo when context is unset or decoding fails. The text methods render a configured
 * TextView to a bitmap, and load_poi_texture uses createTextBitmap to compose a labeled strip.
 * Every method relies on the static context being assigned first.
 */
package com.ellaza.enavi.ar.callback;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.ellaza.enavi.ar.utils.Utils;

import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * desc ar回调java中的逻辑
 */
public class CallBackJava {
    /**
     * Shared by every method. It must be assigned before any call, because the text methods use it
     * without a null check.
     */
    public static Context context;

    /**
     * 加载道路bmp到纹理
     */
    public static TextureInfo load_image(String path) {
        TextureInfo roadTextTure = new TextureInfo();
        if (context != null) {
            Bitmap bitmap = null;
            // Paths are resolved under the arnavi/ asset folder. A missing or undecodable asset is
            // swallowed, leaving the result's fields at their defaults.
            try (InputStream in = context.getAssets().open("arnavi/" + path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
            }
            Bitmap data = null;
            if (bitmap != null) {
                // Redrawing onto a transparent ARGB_8888 bitmap fixes the layout at 4 bytes per
                // pixel, whatever config the decoder chose. For example, a 100 × 50 image fills
                // exactly 20000 bytes.
                data = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(data);
                data.eraseColor(Color.TRANSPARENT);
                canvas.drawBitmap(bitmap, 0, 0, null);
                ByteBuffer bb = ByteBuffer.allocate(data.getHeight() * data.getWidth() * 4);
                data.copyPixelsToBuffer(bb);
                roadTextTure.textureData = bb.array();
                roadTextTure.textureHeight = data.getHeight();
                roadTextTure.textureWidth = data.getWidth();
            }
        }
        return roadTextTure;
    }

    /**
     * 加载车道bmp到纹理
     */
    public static TextureInfo load_lane_image(String path) {
        TextureInfo roadTextTure = new TextureInfo();
        if (context != null) {
            Bitmap bitmap = null;
            // Same as load_image, except the path is used as given, without the arnavi/ prefix.
            try (InputStream in = context.getAssets().open(path)) {
                bitmap = BitmapFactory.decodeStream(in);
            } catch (Exception e) {
            }
            Bitmap data = null;
            if (bitmap != null) {
                data = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(data);
                data.eraseColor(Color.TRANSPARENT);
                canvas.drawBitmap(bitmap, 0, 0, null);
                ByteBuffer bb = ByteBuffer.allocate(data.getHeight() * data.getWidth() * 4);
                data.copyPixelsToBuffer(bb);
                roadTextTure.textureData = bb.array();
                roadTextTure.textureHeight = data.getHeight();
                roadTextTure.textureWidth = data.getWidth();
            }
        }
        return roadTextTure;
    }

    /**
     * 生成文字bitmap
     *
     * @param styleflag 显示风格
     * @param text      文本
     * @param size      字体大小
     * @param colors    16进制色值
     */
    public static TextureInfo load_image_for_text(int styleflag, String text, int size, String colors) {

        TextureInfo textTextTure = new TextureInfo();

        TextView textView = new TextView(context);
        textView.setText(text);
        textView.getPaint().setFakeBoldText(true);
        // colors must be a string that Color.parseColor accepts, such as "#FF0000"; anything else
        // throws IllegalArgumentException.
        textView.setTextColor(Color.parseColor(colors));
        // Style 1 narrows the view to one em, so the text wraps into a vertical column of about
        // one character per line.
        if (styleflag == 1) {
            textView.setEms(1);
        }
        textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        textView.getPaint().setStrokeWidth(0);
        textView.setTypeface(Utils.getDcbTypeface(context));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        //放入到绘图缓存中
        textView.setDrawingCacheEnabled(true);
        // UNSPECIFIED specs let the view take its natural size. Layout then adds 5 px of width
        // before the drawing cache is captured.
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        textView.measure(width, height);
        textView.layout(0, 0, textView.getMeasuredWidth() + 5, textView.getMeasuredHeight());
        Bitmap textTrans = Bitmap.createBitmap(textView.getDrawingCache());
        Canvas textCanvas = new Canvas(textTrans);
        textCanvas.drawBitmap(textTrans, 0, 0, null);
        ByteBuffer bb = ByteBuffer.allocate(textTrans.getHeight() * textTrans.getWidth() * 4);
        textTrans.copyPixelsToBuffer(bb);
        textTextTure.textureData = bb.array();
        textTextTure.textureHeight = textTrans.getHeight();
        textTextTure.textureWidth = textTrans.getWidth();

        return textTextTure;
    }

    public static PoiTextureInfo load_poi_texture(String name, PoiTypeInfo poiIcon) {

        if (poiIcon == null) return null;
        float iconHeight = poiIcon.iconHeight;
        float iconWidth = poiIcon.iconWidth;
        // All label geometry scales with the icon height. For example, iconHeight 66 gives btDiff
        // 29 (the vertical center used below), textHeight 28 and circlrWidth 52.
        float btDiff = 0.87878787878787878787878787878788f * iconHeight / 2;
        float textHeight = 0.42424242424242424242424242424242f * iconHeight;
        Bitmap bitmap = createTextBitmap(name, Color.WHITE, 36, 10);
        float circlrWidth = 0.78787878787878787878787878787879f * iconHeight;
        // Keeps the rendered text's aspect ratio at the target height: a 200 × 50 text bitmap
        // gives textWidth 112. textAreaWidth then adds a quarter of textHeight on each side,
        // giving 126.
        float textWidth = textHeight * ((float) bitmap.getWidth() / bitmap.getHeight());
        float textAreaWidth = textWidth + textHeight / 2;
        // The canvas is circlrWidth high and as wide as a half circle plus the text area plus half
        // an icon. With the numbers above and iconWidth 66, that is 26 + 126 + 33 = 185 px.
        Bitmap wallBlankBitmap = Bitmap.createBitmap((int) (circlrWidth / 2 + textAreaWidth + iconWidth / 2), (int) circlrWidth, Bitmap.Config.ARGB_8888);
        Canvas blankCanvas = new Canvas(wallBlankBitmap);
        //创建canvas境界
        Paint paint = new Paint();
        paint.setColor(Color.parseColor("#80808080"));
        RectF arcRectF = new RectF(0f, btDiff - circlrWidth / 2, circlrWidth,
                circlrWidth / 2 + btDiff);
        // A 180° sweep starting at 90° covers the left half of the circle, which is filled without
        // the center point as a half disc. Together with the rectangle that follows, it forms a
        // translucent gray strip rounded only on its left.
        blankCanvas.drawArc(arcRectF, 90, 180f, false, paint);
        blankCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG));
        RectF rectF = new RectF(circlrWidth / 2, btDiff - circlrWidth / 2, circlrWidth / 2 + textAreaWidth + iconWidth / 2, circlrWidth / 2 + btDiff);
        blankCanvas.drawRoundRect(rectF, 0, 0, paint);

        paint.setColor(Color.parseColor("#00000000"));
        RectF leaderRectF = new RectF(textAreaWidth / 2 + textWidth / 2 + circlrWidth / 2, btDiff - textHeight / 2, textAreaWidth / 2 + textWidth / 2 + circlrWidth / 2 + iconWidth / 2, textHeight / 2 + btDiff);
        blankCanvas.drawRect(leaderRectF, paint);

        Canvas textCanvas = new Canvas(wallBlankBitmap);
        // Restores the paint alpha to full. Paint alpha multiplies the bitmap's alpha, so the
        // transparent color set above would otherwise hide the text.
        paint.setAlpha(255);
        // Centers the text horizontally within the text area and vertically on btDiff. With the
        // numbers above, it spans x 33 to 145 and y 15 to 43.
        RectF textRectF = new RectF(textAreaWidth / 2 - textWidth / 2 + circlrWidth / 2, btDiff - textHeight / 2, circlrWidth / 2 + (textWidth / 2 + textAreaWidth / 2), btDiff + textHeight / 2);
        textCanvas.drawBitmap(bitmap, null, textRectF, paint);
        PoiTextureInfo poiTextTure = new PoiTextureInfo();
        poiTextTure.poiName = name;
        poiTextTure.iconHeight = poiIcon.iconHeight;
        poiTextTure.iconWidth = poiIcon.iconWidth;
        poiTextTure.iconTexture = poiIcon.iconTextTure;
        poiTextTure.textWidth = wallBlankBitmap.getWidth();
        poiTextTure.textHeight = wallBlankBitmap.getHeight();
        Canvas canvas = new Canvas(wallBlankBitmap);
        canvas.drawBitmap(wallBlankBitmap, 0, 0, null);
        ByteBuffer bb = ByteBuffer.allocate(wallBlankBitmap.getHeight() * wallBlankBitmap.getWidth() * 4);
        wallBlankBitmap.copyPixelsToBuffer(bb);
        poiTextTure.textureData = bb.array();
        poiTextTure.textDiffWidth = iconWidth / 2;
        // poiWidth sums the icon and strip widths, so the two ratios add up to 1. For example, 66
        // and 185 give 251, with ratios of about 0.74 for the text and 0.26 for the icon.
        poiTextTure.poiWidth = poiTextTure.iconWidth + poiTextTure.textWidth;
        poiTextTure.textWidthRatio = poiTextTure.textWidth / poiTextTure.poiWidth;
        poiTextTure.iconWidthRatio = poiTextTure.iconWidth / poiTextTure.poiWidth;
        return poiTextTure;
    }


    private static Bitmap createTextBitmap(String text, int textColor, int textSize, int maxWords) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(textColor);
        // A value of -1 disables the limit. Otherwise the text stays on one line, at most maxWords
        // ems wide, and is cut with an end ellipsis; load_poi_texture passes 10.
        if (maxWords != -1) {
            textView.setSingleLine();
            textView.setMaxEms(maxWords);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        textView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        textView.getPaint().setStrokeWidth(0);
        textView.setTypeface(Utils.getDcbTypeface(context));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        //放入到绘图缓存中
        textView.setDrawingCacheEnabled(true);
        int width = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int height = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        textView.measure(width, height);
        textView.layout(0, 0, textView.getMeasuredWidth() + 5, textView.getMeasuredHeight());
        return Bitmap.createBitmap(textView.getDrawingCache());
    }
}
