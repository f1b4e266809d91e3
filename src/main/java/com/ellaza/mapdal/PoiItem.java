/*
 * Holds a point of interest on the Java side, while a native object referenced by the long handle
 * mHandle keeps the matching data. The public constructors create that native object from explicit
 * values or from a JSON string and store its handle. The handle constructor only wraps an existing
 * handle, and set, a callback for native code, assigns every field at once. Each setter and add
 * method updates the Java field and the native object together, but only while the handle is
 * nonzero. release zeroes the handle, after which those calls do nothing and the key-value getters
 * return null or 0; finalize calls release if the handle is still set.
 */
package com.ellaza.mapdal;

import android.graphics.Point;

import java.util.Arrays;

/**
 * POI基本属性
 *
 */
public class PoiItem extends BaseItem {
    /**
     * JNI层对象句柄
     */
    protected long mHandle = 0;
    /**
     * POI类型.
     */
    public int[] typeId;
    /**
     * POI品牌.
     */
    public int[] brandId;
    /**
     * POI名字.
     */
    public String name = null;
    /**
     * POI地址
     */
    public String address = null;
    /**
     * 坐标
     */
    public Point position = null;
    /**
     * 入口坐标
     */
    public Point entryPoint = null;
    /**
     * 电话
     */
    public String phoneNum = null;
    /**
     * 距离
     */
    public int distance = 0;
    /**
     * 分类名称.
     */
    public String typeName = null;
    /**
     * 父POI下的子POI
     */
    public PoiItem[] subPoiItems;
    /**
     * 作为子POI时的短名称
     */
    public String shortNameAsSubPoi;
    /**
     * 边界
     */
    public PoiItemBorder[] poiItemBorders;
    /**
     * 绕路距离
     */
    public int detourDistance;
    /**
     * 绕路时间
     */
    public int detourTime;
    /**
     * 沿途距离
     */
    public int enrouteDistanceToCar;

    /**
     * 道路线
     */
    public PoiItemRoadLine[] poiItemRoadLines;

    private static final String TAG = "[PoiItem]";
    /**
     * 自定义键值所加的统一前缀字符串
     */
    private static final String KEY_PREFIX = "android_";

    /**
     * The handle stays 0, so every setter, add and key-value method is a no-op and toJson returns
     * null; only direct assignment to the public fields changes this object.
     */
    public PoiItem() {
    }

    /**
     * 构造函数，构造时直接设置属性。
     *
     * @param typeId    - 类别
     * @param brandId   - 品牌
     * @param name      - 名称
     * @param position  - 位置
     * @param entryPoint- 入口位置
     */
    public PoiItem(int typeId, int brandId, String name, Point position, Point entryPoint) {
        super();
        // type is set before nativeCreate so the native object is created with type 1; typeId and
        // brandId are wrapped as one-element arrays that addTypeId and addBrandId can later grow.
        type = 1;
        this.brandId = new int[]{brandId};
        this.typeId = new int[]{typeId};
        this.name = name;
        // Both points are copied, so later changes to the caller's Point objects do not reach this
        // item; a null position or entryPoint throws NullPointerException here, before any native
        // object exists.
        this.position = new Point(position);
        this.entryPoint = new Point(entryPoint);
        this.mHandle = nativeCreate(type, typeId, brandId, name,
                position.x, position.y,
                entryPoint.x, entryPoint.y);
    }

    /**
     * 用于JNI层获取对象使用，不对外提供接口
     *
     * @param handle
     */
    protected PoiItem(long handle) {
        super();
        // No native object is created and the fields keep their defaults until set is called.
        mHandle = handle;
    }

    /**
     * 构造函数，构造时直接设置属性。
     *
     * @param name
     * @param position
     * @param entryPoint
     */
    public PoiItem(String name, Point position, Point entryPoint) {
        super();
        this.name = name;
        this.position = new Point(position);
        this.entryPoint = new Point(entryPoint);
        // The literal type 0, typeId 0 and brandId -1 go to the native object only; the Java
        // typeId and brandId arrays stay null, so the first addTypeId or addBrandId starts a
        // one-element array.
        this.mHandle = nativeCreate(0, 0, -1, name,
                position.x, position.y, entryPoint.x, entryPoint.y);
    }

    /**
     * 构造函数，由JSON构造。
     *
     * @param json
     */
    public PoiItem(String json) {
        super();
        // The Java object itself is passed along with the JSON; type is assigned after the native
        // call, so it ends as 1 even if set ran during that call with another value.
        this.mHandle = nativeAllocWithJson(this, json);
        type = 1;
    }

    /**
     * JNI回调函数
     *
     * @param baseItemType
     * @param brandIds
     * @param typeIds
     * @param name
     * @param address
     * @param phoneNum
     * @param distance
     * @param positionX
     * @param positionY
     * @param entryPointX
     * @param entryPointY
     * @param shortNameAsSubPoi
     * @param poiItemBorders
     * @param detourDistance
     * @param detourTime
     * @param enrouteDistanceToCar
     */
    protected void set(int baseItemType, int[] brandIds, int[] typeIds, String name, String address, String phoneNum, String typeName, int distance, int positionX, int positionY,
                       int entryPointX, int entryPointY, PoiItem[] subPoiItems, String shortNameAsSubPoi,
                       PoiItemBorder[] poiItemBorders, int detourDistance, int detourTime,
                       int enrouteDistanceToCar, PoiItemRoadLine[] poiItemRoadLines) {
        // Arrays are stored by reference, not copied, while the two points are rebuilt from their
        // coordinates; nothing is sent back to the native object here.
        this.type = baseItemType;
        this.brandId = brandIds;
        this.typeId = typeIds;
        this.name = name;
        this.address = address;
        this.phoneNum = phoneNum;
        this.typeName = typeName;
        this.distance = distance;
        this.position = new Point(positionX, positionY);
        this.entryPoint = new Point(entryPointX, entryPointY);
        this.subPoiItems = subPoiItems;
        this.shortNameAsSubPoi = shortNameAsSubPoi;
        this.poiItemBorders = poiItemBorders;
        this.detourDistance = detourDistance;
        this.detourTime = detourTime;
        this.enrouteDistanceToCar = enrouteDistanceToCar;
        this.poiItemRoadLines = poiItemRoadLines;
    }

    /**
     * 释放对象，其后续操作无效。<br/>
     * 上层主动调用，或垃圾回收时自动调用。
     */
    public void release() {
        // The handle is read and zeroed inside the lock before nativeRelease, so a concurrent
        // setter sees 0 instead of a released handle; a second release passes 0 to nativeRelease.
        synchronized (this) {
            long handle = mHandle;
            mHandle = 0;

            nativeRelease(handle);
        }
    }

    /**
     * 获取该对象的收藏夹表示。
     *
     * @return
     */
    public PoiFavorite toPoiFavorite() {
        // Reads position and entryPoint directly, so both must be non-null; an item built from a
        // handle or JSON needs set to have run first. The two zeros after the entry point and the
        // null are passed as literal values.
        return new PoiFavorite(0, this.position.x, this.position.y,
                this.entryPoint.x, this.entryPoint.y, 0, 0,
                this.name, this.address, this.phoneNum, null, this.typeName);
    }

    /**
     * 获取JNI层对象句柄，上层基本无用，主要用于类内部使用。
     *
     * @return
     */
    public long getHandle() {
        return mHandle;
    }

    /**
     * 将此对象的属性以JSON的形式返回。
     */
    public String toJson() {
        // Serialization comes from the native object, not from the Java fields, so direct
        // assignments to public fields do not appear in the result.
        if (mHandle != 0)
            return nativeToJson(mHandle);

        return null;
    }

    /**
     * 设置名称
     *
     * @param name
     */
    public void setName(String name) {
        // When the handle is 0 the Java field is left unchanged too, which keeps the field and the
        // native copy in step.
        if (this.mHandle != 0) {
            this.name = name;
            nativeSetName(this.mHandle, name);
        }
    }

    /**
     * 设置地址
     *
     * @param address
     */
    public void setAddress(String address) {
        if (this.mHandle != 0) {
            this.address = address;
            nativeSetAddress(this.mHandle, address);
        }
    }

    /**
     * 设置入口信息
     *
     * @param entryPoint 入口点
     */
    public void setEntryPoint(Point entryPoint) {
        if (this.mHandle != 0) {
            // The point is copied before its coordinates are sent to native code, as in the
            // constructors.
            this.entryPoint = new Point(entryPoint);
            nativeSetEntryPoint(this.mHandle, entryPoint.x, entryPoint.y);
        }
    }

    /**
     * 设置POI的类型名称
     *
     * @param typeName
     */
    public void setTypeName(String typeName) {
        if (this.mHandle != 0) {
            this.typeName = typeName;
            nativeSetTypeName(this.mHandle, typeName);
        }
    }

    /**
     * 给PoiItem添加type
     *
     * @param typeId
     */
    public void addTypeId(int typeId) {
        if (this.mHandle != 0) {
            // Grows the array by one on each call; for example typeId [5, 7] plus 9 becomes a new
            // array [5, 7, 9]. No duplicate check is made, so adding 7 again yields [5, 7, 9, 7].
            if (this.typeId != null) {
                int[] types = this.typeId;
                this.typeId = new int[this.typeId.length + 1];
                System.arraycopy(types, 0, this.typeId, 0, types.length);
                this.typeId[types.length] = typeId;
            } else {
                this.typeId = new int[1];
                this.typeId[0] = typeId;
            }
            nativeAddTypeId(this.mHandle, typeId);
        }
    }

    /**
     * 给PoiItem添加brand
     *
     * @param brandId
     */
    public void addBrandId(int brandId) {
        if (this.mHandle != 0) {
            // Same growth rule as addTypeId, applied to the brand array and then mirrored to the
            // native object.
            if (this.brandId != null) {
                int[] brands = this.brandId;
                this.brandId = new int[this.brandId.length + 1];
                System.arraycopy(brands, 0, this.brandId, 0, brands.length);
                this.brandId[brands.length] = brandId;
            } else {
                this.brandId = new int[1];
                this.brandId[0] = brandId;
            }
            nativeAddBrandId(this.mHandle, brandId);
        }
    }

    /**
     * 设置自定义字符串字段，键名前会加上KEY_PREFIX。
     *
     * @param key
     * @param value
     */
    public void setStringValue(String key, String value) {
        // Each key is stored with KEY_PREFIX in front, so key "tag" is written as "android_tag";
        // getStringValue adds the same prefix, so the two round-trip.
        if (this.mHandle != 0)
            nativeSetStringValue(this.mHandle, KEY_PREFIX + key, value);
    }

    /**
     * 获取对应键值的字符串值，句柄无效时返回null
     *
     * @param key
     */
    public String getStringValue(String key) {
        // Returns null both for a released item and for whatever native code returns for an
        // unknown key.
        if (this.mHandle != 0)
            return nativeGetStringValue(this.mHandle, KEY_PREFIX + key);

        return null;
    }

    /**
     * 设置自定义整型字段，键名前会加上KEY_PREFIX。
     *
     * @param key
     * @param value
     */
    public void setIntValue(String key, int value) {
        // Keys get the same KEY_PREFIX as the string values, so setIntValue and getIntValue must
        // be used as a pair.
        if (this.mHandle != 0)
            nativeSetIntValue(this.mHandle, KEY_PREFIX + key, value);
    }

    /**
     * 获取对应键值的整型值，句柄无效时返回0
     *
     * @param key
     */
    public int getIntValue(String key) {
        // A released item returns 0, which cannot be told apart from a stored 0.
        if (this.mHandle != 0)
            return nativeGetIntValue(this.mHandle, KEY_PREFIX + key);

        return 0;
    }

    /**
     * 弱判断，仅通过名称与坐标进行识别判断。
     *
     * @param poiItem
     * @return
     */
    public boolean weakEquals(PoiItem poiItem) {
        // Only name and position are compared, the latter by Point.equals on x and y; handle,
        // address, type and brand are ignored, so two items at the same point with the same name
        // match.
        if (poiItem != null)
            if (this.name.equals(poiItem.name) && this.position.equals(poiItem.position))
                return true;

        return false;
    }

    @Override
    public String toString() {
        // Includes the raw handle, so a released item shows mHandle=0; Arrays.toString prints null
        // arrays as "null".
        return "PoiItem{" +
                "mHandle=" + mHandle +
                ", typeId=" + Arrays.toString(typeId) +
                ", brandId=" + Arrays.toString(brandId) +
                ", name='" + name + '\'' +
                ", address='" + address + '\'' +
                ", position=" + position +
                ", entryPoint=" + entryPoint +
                ", phoneNum='" + phoneNum + '\'' +
                ", distance=" + distance +
                ", typeName='" + typeName + '\'' +
                ", subPoiItems=" + Arrays.toString(subPoiItems) +
                ", shortNameAsSubPoi='" + shortNameAsSubPoi + '\'' +
                ", poiItemBorders=" + Arrays.toString(poiItemBorders) +
                ", detourDistance=" + detourDistance +
                ", detourTime=" + detourTime +
                ", enrouteDistanceToCar=" + enrouteDistanceToCar +
                ", poiItemRoadLines=" + Arrays.toString(poiItemRoadLines) +
                '}';
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // The check skips release once the handle is already 0, so an explicitly released item
        // does not reach nativeRelease again.
        if (mHandle != 0)
            release();
    }

    /**
     * Returns the native handle that the value constructors store in mHandle; a nonzero result is
     * what enables the setters.
     */
    private static native long nativeCreate(int baseItemType, int typeId, int brandId, String name,
                                            int positionX, int positionY, int entryPointX, int enPointY);

    private static native long nativeAllocWithJson(PoiItem poiItem, String jsonStr);

    private static native void nativeRelease(long handle);

    private static native void nativeSetName(long handle, String name);

    private static native void nativeSetAddress(long handle, String address);

    private static native void nativeSetEntryPoint(long handle, int x, int y);

    private static native void nativeSetTypeName(long handle, String typeName);

    private static native void nativeAddTypeId(long handle, int typeId);

    private static native void nativeAddBrandId(long handle, int brandId);

    private static native void nativeSetStringValue(long handle, String key, String value);

    private static native String nativeGetStringValue(long handle, String key);

    private static native void nativeSetIntValue(long handle, String key, int value);

    private static native int nativeGetIntValue(long handle, String key);

    private static native String nativeToJson(long handle);
}
