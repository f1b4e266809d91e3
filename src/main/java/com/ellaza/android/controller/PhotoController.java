/*
 * Manages the user's head portrait: taking it with the camera or picking it from the album,
 * cropping, rounding, uploading it, and loading it back from a URL. Each public action builds an
 * AspectJ join point and hands a closure to AspectDispatcher.aroundExecution, and that closure
 * calls the matching static body with the controller. takePhoto or openAlbum starts an activity,
 * then onActivityResult answers code 18 or 16 by starting a crop with code 17. Code 17 decodes and
 * rounds the crop into headBitmap and calls upLoadUserIcon. headBitmap, cameraUri, cropUri and
 * fromCamera carry state between these steps on the single instance.
 */
package com.ellaza.android.controller;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ellaza.android.AppConstants;
import com.ellaza.android.bean.user.FormBean.UploadUserIconFormBean;
import com.ellaza.android.bean.user.ResponseBean.EnumResponseCode;
import com.ellaza.android.cache.ImageCache;
import com.ellaza.android.cache.ImageCacheManager;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.manager.PhotoManager;
import com.ellaza.android.manager.user.UserInfoManager;
import com.ellaza.android.manager.user.UserManager;
import com.ellaza.android.manager.user.UserSessionManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.util.FileUtils;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.LayoutUtils;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.mapbarmap.util.BitmapUtil;
import com.ellaza.android.util.LoadingDialog;
import com.ellaza.android.util.ToastUtil;
import com.ellaza.android.util.ViewUtils2;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.File;

/**
 * 照片工具类
 */

@AspectAnnotation
public class PhotoController {
    /**
     * 切面织入用的连接点静态信息
     */
    private static JoinPoint.StaticPart recycleBitmapPart;
    private static JoinPoint.StaticPart upLoadUserIconPart;
    private static JoinPoint.StaticPart downLoadUserIconPart;
    private static JoinPoint.StaticPart openAlbumPart;
    private static JoinPoint.StaticPart deleteLocalHeadPortraitPart;
    private static JoinPoint.StaticPart saveHeadPortraitToLocalPart;
    private static JoinPoint.StaticPart takePhotoPart;
    private static JoinPoint.StaticPart recycleGivenBitmapPart;

    static {
        // Every wrapper passes its static part to Factory.makeJP, so the parts must exist before
        // any wrapper runs; the static initializer sets them on class load.
        initStaticParts();
    }

    private static void initStaticParts() {
        // Each part records one method's name, declaring type, parameter types and names, and
        // return type. The two recycleBitmap overloads get separate parts told apart by their
        // parameter lists.
        Factory factory = new Factory("PhotoController.java", PhotoController.class);
        recycleBitmapPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "recycleBitmap", "com.ellaza.android.controller.PhotoController", "", "",
                        "", "void"), 114);
        upLoadUserIconPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "upLoadUserIcon", "com.ellaza.android.controller.PhotoController", "", "",
                        "", "void"), 147);
        downLoadUserIconPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "downLoadUserIcon", "com.ellaza.android.controller.PhotoController",
                        "java.lang.String:android.widget.ImageView", "imageUrl:imageView", "", "void"), 209);
        openAlbumPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "openAlbum", "com.ellaza.android.controller.PhotoController",
                        "android.app.Activity", "activity", "", "void"), 248);
        deleteLocalHeadPortraitPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "deleteLocalHeadPortrait", "com.ellaza.android.controller.PhotoController",
                        "", "", "", "void"), 277);
        saveHeadPortraitToLocalPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "saveHeadPortraitToLocal", "com.ellaza.android.controller.PhotoController",
                        "android.graphics.Bitmap", "bitmap", "", "void"), 284);
        takePhotoPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "takePhoto", "com.ellaza.android.controller.PhotoController",
                        "android.app.Activity", "activity", "", "void"), 291);
        recycleGivenBitmapPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "recycleBitmap", "com.ellaza.android.controller.PhotoController",
                        "android.graphics.Bitmap", "bitmap", "", "void"), 352);
    }

    /**
     * Set by onActivityResult for codes 16 and 18 and read for code 17 to pick which temporary
     * image to delete, so the crop handling depends on which source started it.
     */
    private boolean fromCamera = false;

    /**
     * 外部存储路径
     */
    private String storageDir = Environment.getExternalStorageDirectory().getPath() + File.separator + AppConstants
            .ANDROID_TRINITY_KEY;
    /**
     * 头像文件名
     */
    private String headerFileName = "header.jpg";
    /**
     * 裁剪图片文件名
     */
    private String cropFileName = "cropheader.jpg";
    /**
     * 裁剪时X方向的值，也可以算是裁剪图片的横轴，用来控制横向裁剪的框框的大小
     */
    private int cropWidth = 500;
    /**
     * 裁剪时Y方向的值，也可以算是裁剪图片的纵轴，用来控制纵向裁剪的框框的大小
     */
    private int cropHeight = 500;
    /**
     * 控制裁剪出来的图片的宽度
     */
    private int headWidth = LayoutUtils.getPxByDimens(R.dimen.user_head_portrait_width);
    /**
     * 控制裁剪出来的图片的高度
     */
    private int headHeight = LayoutUtils.getPxByDimens(R.dimen.user_head_portrait_height);
    /**
     * 圆角大小
     */
    private int roundRadius = headWidth / 2;

    /**
     * Camera存储图片的Uri
     */
    private Uri cameraUri;
    /**
     * Camera存储图片的文件
     */
    private File cameraFile;
    /**
     * 裁剪得到的图片的URI
     */
    private Uri cropUri;
    /**
     * 头像的Bitmap
     */
    Bitmap headBitmap;
    /**图片管理器*/
    private PhotoManager photoManager;

    /**
     * 单例模式
     */
    private PhotoController() {
        // Only Holder calls this constructor. The field initializers above run first, and
        // roundRadius reads headWidth, so headWidth must stay declared before it or it would read
        // zero.
        photoManager = PhotoManager.getInstance();
    }

    /**
     * 静态内部类
     */
    public static final class Holder {
        /**
         * Created on first access to Holder, once, under the class-initialization lock.
         */
        public static final PhotoController instance = new PhotoController();
    }
    /**
     * InstanceHolder.INSTANCE, InstanceHolder.instance and SingletonHolder.INSTANCE all refer to
     * Holder.instance, so every holder yields the same controller.
     */
    public static final class InstanceHolder { public static final PhotoController INSTANCE = Holder.instance, instance = INSTANCE; }
    public static final class SingletonHolder { public static final PhotoController INSTANCE = Holder.instance; }

    /**
     * Body of recycleBitmap(). It skips a null or already recycled bitmap, so repeated calls do
     * nothing, and it clears the field so getHeadBitmap returns null afterwards.
     */
    static final void releaseHeadBitmap(PhotoController controller, JoinPoint joinPoint) {
        if (controller.headBitmap != null && !controller.headBitmap.isRecycled()) {
            controller.headBitmap.recycle();
            controller.headBitmap = null;
        }
    }

    /**
     * 清理Bitmap
     */
    public void recycleBitmap() {
        try {
            // Every wrapper follows this pattern. It makes the join point from its static part
            // with this as both this and target plus the arguments. It packs controller, arguments
            // and join point into state in the exact order the closure unpacks them. It then hands
            // the linked closure to the dispatcher, which decides when the body runs.
            JoinPoint joinPoint = Factory.makeJP(recycleBitmapPart, this, this);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] state = {this, joinPoint};
            dispatcher.aroundExecution(new RecycleBitmapClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable from the dispatcher or the body is rethrown unchanged, checked ones
            // included, without wrapping.
            throw rethrow(throwable);
        }
    }

    /**
     * Body of upLoadUserIcon(). It validates the file from getHeaderFile, then uploads it with the
     * session token and reports the outcome by toast from the listener.
     */
    static final void uploadHeadIcon(final PhotoController controller, JoinPoint joinPoint) {
        File portraitFile = controller.getHeaderFile();
        if (Log.isLoggable(LogTag.USER_CENTER, Log.DEBUG)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inJustDecodeBounds fills only outWidth and outHeight without allocating pixels, so
            // this debug logging stays cheap.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(portraitFile.getPath(), options);
            Log.i(LogTag.USER_CENTER, " -->> , this = " + controller + ",  = " + "文件大小----->"
                    + portraitFile.length() + "outWidth---->" + options.outWidth + " outHeight---->"
                    + options.outHeight);
        }
        // 判断文件是否存在
        if (!portraitFile.exists() || portraitFile.length() == 0) {
            ToastUtil.postShowLong("图片不存在请重新选择");
            return;
        }
        // The limit is 1024 * 1024 = 1,048,576 bytes: a file of exactly that size passes, and one
        // byte more is rejected.
        if (portraitFile.length() > 1024 * 1024) {
            ToastUtil.postShowLong("图片过大请重新选择");
            return;
        }

        UploadUserIconFormBean requestBean = new UploadUserIconFormBean();
        requestBean.setToken(UserSessionManager.getInstance().getUserInfo().getUserToken());

        // The dialog is shown before the request and dismissed first thing in onEvent, whatever
        // the response code.
        LoadingDialog.show();
        UserManager.getInstance().uploadUserIcon(requestBean, new
                Listener.SimpleListener() {
                    @Override
                    public void onEvent(Enum e) {
                        LoadingDialog.dismiss();
                        // 判断请求响应类型
                        switch ((EnumResponseCode) e) {
                            case RESPONSE_OK:
                                //返回成功 头像设置成功
                                if (!TextUtils.isEmpty(UserInfoManager.getInstance().getUserDetail().getPhoto())) {
                                    // Puts the rounded headBitmap into the memory cache under the
                                    // profile photo URL and removes the disk entry for that URL,
                                    // so the cache holds the new image for that key.
                                    ImageCacheManager.getInstance().putMemory(UserInfoManager.getInstance()
                                                    .getUserDetail().getPhoto(),
                                            controller.headBitmap);
                                    ImageCacheManager.getInstance().removeFromDisk
                                            (UserInfoManager.getInstance().getUserDetail().getPhoto());
                                }
                                ToastUtil.postShowLong("头像设置成功");
                                EventManager.getInstance().sendToCycle(R.id.event_user_icon_update_ok);
                                break;
                            // Any code other than RESPONSE_OK takes this branch, and no update
                            // event is sent.
                            default:
                                ToastUtil.postShowLong("头像设置失败");
                                break;
                        }
                    }
                }, portraitFile);

    }

    /**
     * 上传用户图像
     */
    public void upLoadUserIcon() {
        try {
            JoinPoint joinPoint = Factory.makeJP(upLoadUserIconPart, this, this);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] state = {this, joinPoint};
            dispatcher.aroundExecution(new UploadUserIconClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Body of downLoadUserIcon(). It loads imageUrl at the head's pixel size, rounds the result
     * into headBitmap, shows it in imageView when both exist, and sends the update event.
     */
    static final void fetchUserIcon(final PhotoController controller, final String imageUrl,
                                    final ImageView imageView, JoinPoint joinPoint) {
        if (TextUtils.isEmpty(imageUrl)) {
            //如果没有imageUrl，但headBitmap不为null，则通知头像已更新
            if (controller.headBitmap != null) {
                EventManager.getInstance().sendToCycle(R.id.event_user_icon_update_ok);
            }
            return;
        }
        ImageCache.getInstance().load(imageUrl, new ImageCache.LoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap, String url, boolean fromCache) {
                // Callbacks whose url differs from the requested one are ignored, so a result for
                // another image never replaces headBitmap.
                if (imageUrl.equals(url)) {
                    controller.headBitmap = controller.roundBitmap(bitmap);
                    // A null imageView is allowed; headBitmap is still stored and the event still
                    // sent.
                    if (imageView != null && controller.headBitmap != null) {
                        //将headBitmap设置到ImageView
                        imageView.setImageBitmap(controller.headBitmap);
                    }
                    EventManager.getInstance().sendToCycle(R.id.event_user_icon_update_ok);
                }
            }
        }, controller.headWidth, controller.headHeight);
    }

    /**
     * 下载用户头像
     */
    public void downLoadUserIcon(String imageUrl, ImageView imageView) {
        try {
            JoinPoint joinPoint = Factory.makeJP(downLoadUserIconPart, this, this, imageUrl, imageView);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] state = {this, imageUrl, imageView, joinPoint};
            dispatcher.aroundExecution(new DownloadUserIconClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 获取用户头像
     *
     * @return 头像的Bitmap
     */
    public Bitmap getHeadBitmap() {
        return headBitmap;
    }

    /**
     * Body of openAlbum(). Request code 16 is the one onActivityResult treats as an album result.
     */
    static final void pickFromAlbum(PhotoController controller, Activity activity, JoinPoint joinPoint) {
        controller.photoManager.openAlbum(activity, 16);
    }

    /**
     * 打开相册
     *
     * @param activity {@link Activity}
     */
    public void openAlbum(Activity activity) {
        try {
            JoinPoint joinPoint = Factory.makeJP(openAlbumPart, this, this, activity);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] state = {this, activity, joinPoint};
            dispatcher.aroundExecution(new OpenAlbumClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 生成圆角图片
     *
     * @param bitmap bitmap
     * @return bitmap
     */
    public Bitmap roundBitmap(Bitmap bitmap) {
        // The radius is half of headWidth, for example a headWidth of 120 px gives 60.
        return BitmapUtil.toRoundBitmap(bitmap, roundRadius);
    }

    static final void deleteFile(PhotoController controller, JoinPoint joinPoint) {
        // Body of deleteLocalHeadPortrait(). It deletes the same file that uploadHeadIcon reads
        // through getHeaderFile.
        FileUtils.delete(controller.getHeaderFile());
    }

    /**
     * 删除本地头像
     */
    public void deleteLocalHeadPortrait() {
        try {
            JoinPoint joinPoint = Factory.makeJP(deleteLocalHeadPortraitPart, this, this);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] state = {this, joinPoint};
            dispatcher.aroundExecution(new DeleteHeadPortraitClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void saveBitmapToFile(PhotoController controller, Bitmap bitmap, JoinPoint joinPoint) {
        // Body of saveHeadPortraitToLocal(). It writes into storageDir under headerFileName, the
        // same path takePhotoInternal gives the camera.
        BitmapUtil.saveBitmap(bitmap, 100, controller.storageDir, controller.headerFileName);
    }

    /**
     * 保存头像到本地
     */
    private void saveHeadPortraitToLocal(Bitmap headBitmap) {
        try {
            JoinPoint joinPoint = Factory.makeJP(saveHeadPortraitToLocalPart, this, this, headBitmap);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] state = {this, headBitmap, joinPoint};
            dispatcher.aroundExecution(new SaveBitmapClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    static final void takePhotoInternal(PhotoController controller, Activity activity, JoinPoint joinPoint) {
        // Body of takePhoto(). The target file is created and its Uri kept in cameraUri before the
        // camera starts, because the code 18 branch of onActivityResult crops from cameraUri and
        // ignores data.
        if (Environment.getExternalStorageState().equals(Environment
                .MEDIA_MOUNTED)) {
            // 调用系统相机前，先生成临时文件
            controller.cameraFile = controller.createHeadFile(controller.storageDir, controller.headerFileName);
            // 设置存储图片的URI
            controller.cameraUri = controller.getUriForFile(controller.cameraFile);
            controller.photoManager.openCamera(activity, controller.cameraUri, 18);
        } else {
            // Nothing is created or launched when external storage is not mounted.
            ToastUtil.showShort("请确认已插入SD卡");
        }
    }

    /**
     * 拍照
     *
     * @param activity {@link Activity}
     */
    public void takePhoto(Activity activity) {
        try {
            JoinPoint joinPoint = Factory.makeJP(takePhotoPart, this, this, activity);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] state = {this, activity, joinPoint};
            dispatcher.aroundExecution(new TakePhotoClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 在Activity中调用
     *
     * @param activity    {@link Activity}
     * @param requestCode {@link int}
     * @param resultCode  {@link int}
     * @param data        {@link Intent}
     * @return boolean
     */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Returns false only when the result is RESULT_OK and requestCode is not 16, 17 or 18. Any
        // other result code, any handled code and any exception return true.
        try {
            // 操作成功
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    // 相册选取
                    case 16:
                        // An album result without data or without a Uri is ignored and no crop
                        // starts.
                        if (data != null && data.getData() != null) {
                            // 这里如果是相册选取，fromCamera为false
                            fromCamera = false;
                            // 回调不为空，则获取图像
                            cropUri = Uri.fromFile(getCropFile());
                            // A fresh crop file is created and its Uri kept in cropUri, because
                            // the code 17 branch reads the crop output from that field.
                            photoManager.cropImage(activity, data.getData(), cropUri, 17, cropWidth, cropHeight);
                        }
                        break;
                    case 18:
                        // 拍照
                        fromCamera = true;
                        // 拍照时，设置裁剪
                        cropUri = Uri.fromFile(getCropFile());
                        // cameraUri must already have been set by takePhotoInternal on this same
                        // instance.
                        photoManager.cropImage(activity, cameraUri, cropUri, 17, cropWidth, cropHeight);
                        break;
                    // 裁剪
                    case 17:
                        // 用cropUri读取裁剪后的图片
                        Bitmap bitmap = BitmapUtil.decodeStream(activity.getContentResolver().openInputStream(cropUri),
                                headWidth, headHeight);
                        //获得圆角的headBitmap
                        headBitmap = roundBitmap(bitmap);
                        //recycle掉原始的bitmap
                        bitmap.recycle();
                        // headBitmap was rounded from bitmap before bitmap was recycled above,
                        // since a recycled bitmap can no longer be drawn from.
                        if (fromCamera) {// 如果是拍照，清空cameraUri
                            photoManager.deleteImage(activity, cameraUri);
                        } else {// 如果是相册选取，清空cropUri
                            photoManager.deleteImage(activity, cropUri);
                        }
                        // The upload runs only after headBitmap is set, because its success
                        // handler caches headBitmap.
                        upLoadUserIcon();

                        break;
                    default:
                        return false;
                }
            }
        } catch (Exception e) {
            // Failures while handling a result, such as openInputStream not finding the crop file,
            // are logged and still reported as handled.
            e.printStackTrace();
            if (Log.isLoggable(LogTag.UI, Log.WARN)) {
                Log.e(LogTag.UI, " -->> , this = " + this + ", 拍照 回调出错 = " + e);
            }

            return true;
        }
        return true;
    }

    /**
     * Body of recycleBitmap(Bitmap). It leaves headBitmap untouched, so the two overloads free
     * different bitmaps.
     */
    static final void recycleGivenBitmap(PhotoController controller, Bitmap bitmap, JoinPoint joinPoint) {
        BitmapUtil.recycle(bitmap);
    }

    /**
     * 清理Bitmap
     */
    public void recycleBitmap(Bitmap bitmap) {
        try {
            JoinPoint joinPoint = Factory.makeJP(recycleGivenBitmapPart, this, this, bitmap);
            AspectDispatcher dispatcher = AspectDispatcher.aspectOf();
            Object[] state = {this, bitmap, joinPoint};
            dispatcher.aroundExecution(new RecycleGivenBitmapClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 生成图片文件
     *
     * @param dir      目录
     * @param fileName 文件名
     * @return {@link File}
     */
    public File createHeadFile(String dir, String fileName) {
        return FileUtils.createFile(dir, fileName);
    }

    /**
     * 获取URI
     *
     * @param file {@link File}
     * @return URI
     */
    public Uri getUriForFile(File file) {
        return ViewUtils2.toUri(file);
    }

    /**
     * 生成裁剪图片文件
     *
     * @return cropFile
     */
    public File getCropFile() {
        // Each call creates the crop target in storageDir through FileUtils.createFile before its
        // Uri is given to the cropper.
        return createHeadFile(storageDir, cropFileName);
    }

    /**
     * 获取头像文件
     *
     * @return headerFile
     */
    public File getHeaderFile() {
        // Builds the path without creating anything; it names cropFileName in storageDir, the file
        // the cropper writes and uploadHeadIcon sends.
        return new File(storageDir, cropFileName);
    }

    /**
     * 将切面抛出的异常原样抛出
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the Throwable is thrown as is. Callers infer T
        // as RuntimeException and need no throws clause, and the RuntimeException return type only
        // lets them write throw rethrow(...).
        throw (T) thrown;
    }
}
