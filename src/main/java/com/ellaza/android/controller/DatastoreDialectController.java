/*
 * Drives voice-package downloads and the navigation TTS role through the NNaviVoicePackageManager
 * singleton. Each woven operation builds a JoinPoint from a static part made in ajc$preClinit,
 * packs this, its arguments and that JoinPoint into an AroundClosure and hands it to
 * AspectDispatcher; the closure's run calls the matching static ...Body method, which holds the
 * logic. initBody must run before refreshDatastore, since it sets the voicePackageManager field
 * that refreshDatastoreBody reads; it also registers two listeners, turning manager callbacks into
 * EventManager events and network changes into resumes or pauses. The roleName field, persisted
 * through DataUsagePrefs, is shared by setTTSRole, initDialect, getRoleName and deleteItem2.
 */
package com.ellaza.android.controller;

import android.text.TextUtils;
import android.widget.Toast;

import com.ellaza.android.bean.datastore.LogicDatastoreItem;
import com.ellaza.android.intermediate.aspect.AspectAnnotation;
import com.ellaza.android.intermediate.aspect.AspectDispatcher;
import com.ellaza.android.manager.NetStatusManager;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.datastore2.IDatastoreUIListListener;
import com.ellaza.android.mapbarmap.datastore2.manager.NNaviVoicePackageManager;
import com.ellaza.android.mapbarmap.datastore2.utils.LogicDatastoreItemStatusUtil;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.util.GlobalUtil;
import com.ellaza.android.mapbarmap.util.listener.BaseEventInfo;
import com.ellaza.android.mapbarmap.util.listener.Listener;
import com.ellaza.android.prefs.DataUsagePrefs;
import com.ellaza.mapdal.TTSRoleDescription;
import com.ellaza.navi.NaviSession;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

@AspectAnnotation
public class DatastoreDialectController extends BaseDatastoreController {
    /**
     * Static parts for the woven methods, all filled once by ajc$preClinit from the static
     * initializer; each wrapper passes its own part to Factory.makeJP, so the two
     * resumeAllDownloadsInner overloads have separate parts.
     */
    private static JoinPoint.StaticPart achieveUndoneItemJoinPoint;
    private static JoinPoint.StaticPart exitDatastoreJoinPoint;
    private static JoinPoint.StaticPart initDialectJoinPoint;
    private static JoinPoint.StaticPart initJoinPoint;
    private static JoinPoint.StaticPart onVoiceItemClickJoinPoint;
    private static JoinPoint.StaticPart pauseAllDownloadsJoinPoint;
    private static JoinPoint.StaticPart refreshJoinPoint;
    private static JoinPoint.StaticPart resumeAllDownloadsInnerJoinPoint;
    private static JoinPoint.StaticPart resumeAllDownloadsInnerListJoinPoint;
    private static JoinPoint.StaticPart resumeAllDownloadsJoinPoint;
    private static JoinPoint.StaticPart setTtsRoleJoinPoint;
    /**
     * Current role name; null until setTtsRoleBody or initDialectBody assigns it, and a null or
     * empty request is stored as the default role name instead.
     */
    private String roleName;
    /**
     * Set only by initBody; refreshDatastoreBody dereferences it, while every other method apart
     * from initBody fetches NNaviVoicePackageManager.getInstance() directly and so does not depend
     * on init.
     */
    private NNaviVoicePackageManager voicePackageManager;
    /**
     * Registered on the manager by initBody; it turns list-init, structure and status callbacks
     * into EventManager cycle events and ignores progress, delete-finished and install-finished
     * callbacks.
     */
    private IDatastoreUIListListener datastoreUiListener = new IDatastoreUIListListener() {
        @Override
        public void onDatastoreListInit(boolean status) {
            if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
                Log.i(LogTag.DATA_STORE, " UpdateUI ");
            }
            // List initialisation sends the items_updates event, while structure and status
            // changes both send items_update, so the two kinds of change arrive under two
            // different ids.
            EventManager.getInstance().sendToCycle(R.id.event_navi_voice_datastore_items_updates);
        }

        @Override
        public void onDatastoreDownloadingListStructUpdated(String keyOfItemWhichLead2StructUpdate) {
            if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
                Log.i(LogTag.DATA_STORE, " UpdateUI");
            }
            EventManager.getInstance().sendToCycle(R.id.event_navi_voice_datastore_items_update);
        }

        @Override
        public void onDatastoreDownloadingListStatusUpdate(String keysOfItemShouldUpdate) {
            if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
                Log.i(LogTag.DATA_STORE, " UpdateUI");
            }
            EventManager.getInstance().sendToCycle(R.id.event_navi_voice_datastore_items_update);
        }

        @Override
        public void onDatastoreDownloadingProgressUpdate(String keysOfItemShouldUpdate) {
        }

        @Override
        public void onDatastoreItemDeleteFinished(String key) {
        }

        @Override
        public void onDatastoreItemInstallFinished(String key) {
        }
    };
    /**
     * Reacts only when the net type differs from the last one seen, so repeated events for the
     * same network do nothing; Wi-Fi resumes, mobile data pauses, and a lost connection pauses
     * without a refresh.
     */
    private Listener.GenericListener<NetStatusManager.NetChangeEvent> netStatusListener = new Listener.GenericListener() {
        // Null until the first handled event, so the first event acts unless getNetType also
        // reports null; it is updated before the branch checks, so even a change to a type
        // matching no branch is remembered.
        private NetStatusManager.NetType netType;

        @Override
        public void onEvent(BaseEventInfo eventInfo) {
            // The raw GenericListener hands over a BaseEventInfo, and this cast assumes each event
            // delivered here is a NetChangeEvent.
            onNetChanged((NetStatusManager.NetChangeEvent) eventInfo);
        }

        public void onNetChanged(NetStatusManager.NetChangeEvent eventInfo) {
            NetStatusManager netStatusManager = NetStatusManager.getInstance();
            if (this.netType != netStatusManager.getNetType()) {
                this.netType = netStatusManager.getNetType();
                if (netStatusManager.isWifi()) {
                    if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
                        Log.d(LogTag.DATA_STORE, " Wifi Network ,will resume downloadings ");
                    }
                    // On Wi-Fi the list is refreshed before the no-argument resume, which collects
                    // the downloading keys and resumes those that can resume or retry.
                    DatastoreDialectController.this.refreshDatastore();
                    DatastoreDialectController.this.resumeAllDownloadsInner();
                } else if (netStatusManager.isMobile2()) {
                    if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
                        Log.d(LogTag.DATA_STORE, " Mobile Network ,will pause downloadings ");
                    }
                    // Mobile data refreshes first and then pauses every download that canPause
                    // accepts.
                    DatastoreDialectController.this.refreshDatastore();
                    DatastoreDialectController.this.pauseAllDownloads();
                } else if (!netStatusManager.isConnected()) {
                    // Reached only when the network is neither Wi-Fi nor mobile and isConnected is
                    // false; a connection of some other type that is still up leaves downloads as
                    // they are.
                    DatastoreDialectController.this.pauseAllDownloads();
                }
            }
        }
    };

    static {
        // Runs before any instance exists, so every static join point part is ready when the
        // singleton's first woven call builds a JoinPoint.
        ajc$preClinit();
    }

    /**
     * Holder class: the JVM creates the instance once, on first access to this class, under
     * class-initialisation locking, so getInstance needs no synchronisation.
     */
    public static final class SingletonHolder {
        public static final DatastoreDialectController instance = new DatastoreDialectController();
    }
    /**
     * Exposes the same object as getInstance, not a second instance.
     */
    public static final class InstanceHolder { public static final DatastoreDialectController INSTANCE = SingletonHolder.instance; }

    public static DatastoreDialectController getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Private, so the holder owns the only instance; field initialisers create both listeners
     * here, but nothing is registered until init.
     */
    private DatastoreDialectController() {
    }

    // Builds the static join point parts used by the woven methods
    private static void ajc$preClinit() {
        // Each makeMethodSig takes modifiers, name, declaring type, parameter types, parameter
        // names, exceptions and return type; the modifier string follows
        // java.lang.reflect.Modifier, so "1" is public, "2" private and "4" protected, matching
        // init, refreshDatastore and pauseAllDownloads.
        Factory factory = new Factory("DatastoreDialectController.java", DatastoreDialectController.class);
        initJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "init", "com.ellaza.android.controller.DatastoreDialectController", "boolean", "isBackgroud",
                "", "void"), 45);
        refreshJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "refreshDatastore", "com.ellaza.android.controller.DatastoreDialectController", "", "", "",
                "void"), 142);
        pauseAllDownloadsJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "pauseAllDownloads", "com.ellaza.android.controller.DatastoreDialectController", "", "", "",
                "void"), 399);
        setTtsRoleJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "setTTSRole", "com.ellaza.android.controller.DatastoreDialectController", "java.lang.String",
                "name", "", "void"), 168);
        initDialectJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "initDialect", "com.ellaza.android.controller.DatastoreDialectController", "", "", "", "void"),
                206);
        onVoiceItemClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onVoiceItemClick", "com.ellaza.android.controller.DatastoreDialectController",
                "java.lang.String", "key", "", "void"), 245);
        achieveUndoneItemJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "achieveUndoneItem", "com.ellaza.android.controller.DatastoreDialectController",
                "com.ellaza.android.bean.datastore.LogicDatastoreItem", "logicDatastoreItem", "", "void"), 274);
        exitDatastoreJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "exitDatastore", "com.ellaza.android.controller.DatastoreDialectController", "", "", "",
                "void"), 309);
        resumeAllDownloadsInnerListJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("2", "resumeAllDownloadsInner", "com.ellaza.android.controller.DatastoreDialectController",
                "java.util.List", "downloadingList", "", "void"), 314);
        resumeAllDownloadsJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "resumeAllDownloads", "com.ellaza.android.controller.DatastoreDialectController", "boolean",
                "withNotice", "", "void"), 332);
        resumeAllDownloadsInnerJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "resumeAllDownloadsInner", "com.ellaza.android.controller.DatastoreDialectController", "", "",
                "", "void"), 348);
    }

    /**
     * Fetches the manager into the field, attaches the UI listener to it and the net listener to
     * NetStatusManager, and only then calls start().
     */
    static final void initBody(DatastoreDialectController this_, boolean isBackgroud, JoinPoint thisJoinPoint) {
        if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
            Log.i(LogTag.DATA_STORE, "init -->> , this = " + this_);
        }
        this_.voicePackageManager = NNaviVoicePackageManager.getInstance();
        this_.voicePackageManager.addInnerStatusListener(this_.datastoreUiListener);
        NetStatusManager.getInstance().addListener(this_.netStatusListener);
        this_.voicePackageManager.start();
    }

    public void init(boolean isBackgroud) {
        try {
            // The controller is passed as both the executing object and the target, and the
            // boolean is boxed because join point arguments are Objects.
            JoinPoint joinPoint = Factory.makeJP(initJoinPoint, this, this, Conversions.booleanObject(isBackgroud));
            // The state order, controller, boxed flag, join point, is what SetTtsRoleInvoker.run
            // reads back by index, so the two must change together.
            AspectDispatcher.aspectOf().dispatch(new SetTtsRoleInvoker(new Object[]{this, Conversions.booleanObject(isBackgroud), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            // rethrow passes any Throwable from the dispatch on unchanged, checked ones included,
            // even though init declares none.
            throw rethrow(thrown);
        }
    }

    static final void refreshDatastoreBody(DatastoreDialectController this_, JoinPoint thisJoinPoint) {
        // Reads the field, so initBody must have run first; refreshDatastore is reached from the
        // net listener, which is only registered by init.
        this_.voicePackageManager.refresh();
    }

    private void refreshDatastore() {
        try {
            JoinPoint joinPoint = Factory.makeJP(refreshJoinPoint, this, this);
            AspectDispatcher.aspectOf().dispatch(new ElectronEyeNoArgDispatchA(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public boolean isInited2() {
        // Asks the singleton directly, so it can be called before init without touching the field.
        return NNaviVoicePackageManager.getInstance().isInited();
    }

    @Override
    public LogicDatastoreItem getDatastoreItem(String key) {
        return NNaviVoicePackageManager.getInstance().getLogicDatastoreItem(key);
    }

    public List<LogicDatastoreItem> getDatastoreItems() {
        return NNaviVoicePackageManager.getInstance().getMapdataTreeList();
    }

    static final void setTtsRoleBody(DatastoreDialectController this_, String property, JoinPoint thisJoinPoint) {
        // TextUtils.isEmpty covers both null and the empty string, so setTTSRole(null), as used by
        // getRoleName and deleteItem2, selects the default role.
        if (!TextUtils.isEmpty(property)) {
            this_.roleName = property;
        } else {
            this_.roleName = "普通话女";
        }
        NaviSession naviSession = NaviSession.getInstance();
        // The default role is restored by resetting instead of looking it up
        if (this_.roleName.equals("普通话女")) {
            naviSession.TTSResetRole();
            // Clearing the saved name makes initDialectBody fall back to the default and makes
            // getRoleName return roleName without checking packages.
            DataUsagePrefs.setDialectName("");
            return;
        }
        TTSRoleDescription roleTemp = null;
        // Linear search by name: the first role whose name equals roleName wins, and an empty
        // array leaves roleTemp null.
        TTSRoleDescription[] roles = naviSession.TTSEnumRoles();
        int length = roles.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                break;
            }
            TTSRoleDescription role = roles[i];
            if (this_.roleName.equals(role.getName())) {
                roleTemp = role;
                break;
            }
            i++;
        }
        // With no matching role, roleName still holds the requested name but the session role and
        // the saved dialect name stay as they were; e.g. requesting a name absent from
        // TTSEnumRoles changes only roleName.
        if (roleTemp != null) {
            naviSession.TTSSetRole(roleTemp);
            DataUsagePrefs.setDialectName(this_.roleName);
        }
    }

    public void setTTSRole(String property) {
        try {
            // Same wrapper pattern as init: property goes into both the JoinPoint arguments and
            // the closure state.
            JoinPoint joinPoint = Factory.makeJP(setTtsRoleJoinPoint, this, this, property);
            AspectDispatcher.aspectOf().dispatch(new ElectronEyeStringDispatchA(new Object[]{this, property, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void initDialectBody(DatastoreDialectController this_, JoinPoint thisJoinPoint) {
        // Restores the saved name; with nothing saved, the default role name is applied.
        this_.roleName = DataUsagePrefs.getDialectName();
        if (TextUtils.isEmpty(this_.roleName)) {
            this_.roleName = "普通话女";
        }
        // Goes back through the woven setTTSRole rather than setTtsRoleBody, so a second JoinPoint
        // and closure are built for this nested call.
        this_.setTTSRole(this_.roleName);
    }

    public void initDialect() {
        try {
            JoinPoint joinPoint = Factory.makeJP(initDialectJoinPoint, this, this);
            AspectDispatcher.aspectOf().dispatch(new ElectronEyeNoArgDispatchB(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * A non-empty saved dialect name is kept only while its package is downloaded, else the
     * default role is restored. The result is the roleName field, which is
     * null until a role has been set.
     */
    public String getRoleName() {
        if (TextUtils.isEmpty(DataUsagePrefs.getDialectName())) {
            return this.roleName;
        }
        List<LogicDatastoreItem> list = getDatastoreItems();
        // Every item whose name equals the saved dialect is checked, with no break; the saved name
        // is re-read on each pass, so once setTTSRole(null) has cleared it, later items are
        // compared against the cleared value.
        for (int i = 0; i < list.size(); i++) {
            String roleTemp = list.get(i).getName();
            if (DataUsagePrefs.getDialectName().equals(roleTemp)) {
                // A package that is no longer downloaded makes the role fall back to the default;
                // a downloaded one copies the saved name into roleName.
                if (!isDownloaded(getDatastoreItems().get(i))) {
                    setTTSRole(null);
                } else {
                    this.roleName = DataUsagePrefs.getDialectName();
                }
            }
        }
        return this.roleName;
    }

    static final void onVoiceItemClickBody(DatastoreDialectController this_, String key, JoinPoint thisJoinPoint) {
        LogicDatastoreItem item = this_.getDatastoreItem(key);
        // Unknown keys end here in both branches; the verbose check only decides whether the key
        // is logged.
        if (item == null) {
            if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
                Log.i(LogTag.DATA_STORE, key + "无法找到对应的点击条目");
                return;
            }
            return;
        }
        String treeName = item.getName();
        // Checked first, so tapping an item that can pause always pauses it; any other state goes
        // on to achieveUndoneItem, which picks between update, download, resume and retry.
        if (LogicDatastoreItemStatusUtil.canPause(item)) {
            Toast.makeText(GlobalUtil.getContext(), treeName + " 已暂停", Toast.LENGTH_SHORT).show();
            NNaviVoicePackageManager.getInstance().pauseDownloadingItem(key);
            return;
        }
        this_.achieveUndoneItem(item);
    }

    public void onVoiceItemClick(String key) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onVoiceItemClickJoinPoint, this, this, key);
            AspectDispatcher.aspectOf().dispatch(new ElectronEyeStringDispatchB(new Object[]{this, key, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Without enough storage space only the no-space tip is shown. Otherwise the first matching
     * state wins, in this order: update, download, resume, retry. Update and download both call
     * downloadOrUpgradeItem and differ only in the toast.
     */
    static final void achieveUndoneItemBody(DatastoreDialectController this_, LogicDatastoreItem logicDatastoreItem, JoinPoint thisJoinPoint) {
        // Only this one key is handed to the storage check, as a one-element set.
        if (this_.isStorageEnoughFor(logicDatastoreItem.getKey())) {
            if (LogicDatastoreItemStatusUtil.canUpdate(logicDatastoreItem)) {
                Toast.makeText(GlobalUtil.getContext(), logicDatastoreItem.getName() + " 开始更新", Toast.LENGTH_SHORT).show();
                NNaviVoicePackageManager.getInstance().downloadOrUpgradeItem(logicDatastoreItem.getKey());
            } else if (LogicDatastoreItemStatusUtil.canDownload(logicDatastoreItem)) {
                Toast.makeText(GlobalUtil.getContext(), logicDatastoreItem.getName() + " 开始下载", Toast.LENGTH_SHORT).show();
                NNaviVoicePackageManager.getInstance().downloadOrUpgradeItem(logicDatastoreItem.getKey());
            } else if (LogicDatastoreItemStatusUtil.canResume(logicDatastoreItem)) {
                Toast.makeText(GlobalUtil.getContext(), logicDatastoreItem.getName() + " 已恢复", Toast.LENGTH_SHORT).show();
                NNaviVoicePackageManager.getInstance().resumeDownloadingItem(logicDatastoreItem.getKey());
            } else if (LogicDatastoreItemStatusUtil.canRetry(logicDatastoreItem)) {
                Toast.makeText(GlobalUtil.getContext(), logicDatastoreItem.getName() + " 已重试", Toast.LENGTH_SHORT).show();
                NNaviVoicePackageManager.getInstance().retryDownloadingItem(logicDatastoreItem.getKey());
            } else if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
                // An item matching none of the four states is only logged, and only at verbose
                // level; no toast is shown.
                Log.d(LogTag.DATA_STORE, " -->> , this = " + this_ + " ErrorStatus" + logicDatastoreItem);
            }
        } else {
            this_.showNoSpaceTip();
        }
    }

    private void achieveUndoneItem(LogicDatastoreItem logicDatastoreItem) {
        try {
            // Private, like refreshDatastore, yet still woven: calls from onVoiceItemClickBody go
            // through this JoinPoint and AchieveUndoneItemInvoker.
            JoinPoint joinPoint = Factory.makeJP(achieveUndoneItemJoinPoint, this, this, logicDatastoreItem);
            AspectDispatcher.aspectOf().dispatch(new AchieveUndoneItemInvoker(new Object[]{this, logicDatastoreItem, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void exitDatastoreBody(DatastoreDialectController this_, JoinPoint thisJoinPoint) {
        // Works on the manager singleton, not the voicePackageManager field.
        NNaviVoicePackageManager.getInstance().destory();
    }

    public void exitDatastore() {
        try {
            JoinPoint joinPoint = Factory.makeJP(exitDatastoreJoinPoint, this, this);
            AspectDispatcher.aspectOf().dispatch(new ExitDatastoreInvoker(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Callers pass a non-null list of keys; both resume bodies check for null and empty before
     * calling in.
     */
    static final void resumeAllDownloadsInnerBody(DatastoreDialectController this_, List downloadingList, JoinPoint thisJoinPoint) {
        // All keys are checked for storage together, duplicates dropped by isStorageEnoughFor; if
        // that fails nothing resumes and only the no-space tip appears.
        if (this_.isStorageEnoughFor((String[]) downloadingList.toArray(new String[downloadingList.size()]))) {
            // One toast for the whole batch, shown before any item is checked.
            Toast.makeText(GlobalUtil.getContext(), "恢复所有暂停任务", Toast.LENGTH_SHORT).show();
            Iterator it = downloadingList.iterator();
            while (it.hasNext()) {
                String key = (String) it.next();
                LogicDatastoreItem item = this_.getDatastoreItem(key);
                // Items that can resume and items that can retry both go to resumeDownloadingItem;
                // e.g. with a paused and b in neither state, only a is resumed.
                if (LogicDatastoreItemStatusUtil.canResume(item) || LogicDatastoreItemStatusUtil.canRetry(item)) {
                    NNaviVoicePackageManager.getInstance().resumeDownloadingItem(key);
                }
            }
            return;
        }
        this_.showNoSpaceTip();
    }

    private void resumeAllDownloadsInner(List<String> downloadingList) {
        try {
            // Reached only from the two resume bodies, after their null and empty checks.
            JoinPoint joinPoint = Factory.makeJP(resumeAllDownloadsInnerListJoinPoint, this, this, downloadingList);
            AspectDispatcher.aspectOf().dispatch(new ResumeAllDownloadsInnerInvoker(new Object[]{this, downloadingList, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void resumeAllDownloadsBody(DatastoreDialectController this_, boolean withNotice, JoinPoint thisJoinPoint) {
        // A null or empty key list ends the call with no storage check and no toast.
        List<String> downloadingList = this_.getDownloadingKeys();
        if (downloadingList != null && downloadingList.size() > 0) {
            this_.resumeAllDownloadsInner(downloadingList);
        }
    }

    public void resumeAllDownloads(boolean withNotice) {
        try {
            JoinPoint joinPoint = Factory.makeJP(resumeAllDownloadsJoinPoint, this, this, Conversions.booleanObject(withNotice));
            AspectDispatcher.aspectOf().dispatch(new ElectronEyeBooleanDispatchB(new Object[]{this, Conversions.booleanObject(withNotice), joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static final void resumeAllDownloadsInnerNoArgBody(DatastoreDialectController this_, JoinPoint thisJoinPoint) {
        // Same steps as resumeAllDownloadsBody; this no-argument form is the one the net listener
        // calls on Wi-Fi.
        List<String> downloadingList = this_.getDownloadingKeys();
        if (downloadingList != null && downloadingList.size() > 0) {
            this_.resumeAllDownloadsInner(downloadingList);
        }
    }

    /**
     * Public and woven, and distinct from the private List overload it leads to; each has its own
     * join point part.
     */
    public void resumeAllDownloadsInner() {
        try {
            JoinPoint joinPoint = Factory.makeJP(resumeAllDownloadsInnerJoinPoint, this, this);
            AspectDispatcher.aspectOf().dispatch(new ElectronEyeNoArgDispatchD(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public boolean deleteItem2(String key) {
        // Deletes first; because && short-circuits, the role check runs only when the manager
        // reports success.
        boolean isDeleted = NNaviVoicePackageManager.getInstance().deleteItem(key);
        if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
            Log.d(LogTag.DATA_STORE, " -->> , this = " + this + ", deleteItem result = " + isDeleted);
        }
        // getRoleName may itself reset the role before the compare; when the deleted item's name
        // equals the current role, the role falls back to the default. This needs getDatastoreItem
        // to still return a non-null item for the key.
        if (isDeleted && TextUtils.equals(getRoleName(), getDatastoreItem(key).getName())) {
            setTTSRole(null);
        }
        return isDeleted;
    }

    public List<String> getDownloadingKeys() {
        // Returns null rather than an empty list when nothing is downloading, through toKeyList.
        return toKeyList(NNaviVoicePackageManager.getInstance().getDownloadingList());
    }

    private List<String> toKeyList(List<LogicDatastoreItem> dsList) {
        // Null and empty input both give null, which is why each caller here checks for null
        // before size or isEmpty.
        if (dsList == null || dsList.size() == 0) {
            return null;
        }
        // Keys keep the manager's order; e.g. items with keys a, b, c give [a, b, c].
        List<String> keyList = new ArrayList<>(dsList.size());
        for (LogicDatastoreItem datastoreItem : dsList) {
            keyList.add(datastoreItem.getKey());
        }
        return keyList;
    }

    static final void pauseAllDownloadsBody(DatastoreDialectController this_, JoinPoint thisJoinPoint) {
        List<String> downloadingList = this_.getDownloadingKeys();
        if (downloadingList != null && !downloadingList.isEmpty()) {
            if (Log.isLoggable(LogTag.DATA_STORE, Log.VERBOSE)) {
                Log.i(LogTag.DATA_STORE, "");
            }
            // canResumeList collects only the keys that canPause accepts; e.g. a downloading and b
            // paused yield [a].
            List<String> canResumeList = new ArrayList<>();
            for (String key : downloadingList) {
                if (LogicDatastoreItemStatusUtil.canPause(this_.getDatastoreItem(key))) {
                    canResumeList.add(key);
                }
            }
            // The array is empty when no key is pausable, and pauseDownloadingItems is still
            // called with it.
            NNaviVoicePackageManager.getInstance().pauseDownloadingItems((String[]) canResumeList.toArray(new String[canResumeList.size()]));
        }
    }

    /**
     * Protected and woven; the net listener reaches it on mobile data and on disconnect.
     */
    protected void pauseAllDownloads() {
        try {
            JoinPoint joinPoint = Factory.makeJP(pauseAllDownloadsJoinPoint, this, this);
            AspectDispatcher.aspectOf().dispatch(new ElectronEyeNoArgDispatchE(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(69648));
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Checks free storage for the items. The LinkedHashSet drops duplicate keys, so {"a",
     * "a", "b"} is checked as two items, in first-seen order.
     */
    protected boolean isStorageEnoughFor(String... keys) {
        LinkedHashSet<String> itemSet = new LinkedHashSet<>();
        itemSet.addAll(Arrays.asList(keys));
        // Varargs let achieveUndoneItemBody pass one key and resumeAllDownloadsInnerBody pass an
        // array; both reach super.isStorageEnough as a set.
        return super.isStorageEnough(itemSet);
    }

    public boolean isDownloaded(LogicDatastoreItem logicDatastoreItem) {
        // getRoleName relies on this to decide whether a saved dialect package is still usable.
        return LogicDatastoreItemStatusUtil.isDownloaded(logicDatastoreItem);
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked throwables pass without
        // a throws clause; the method never returns, and callers write throw rethrow(...) so each
        // catch block ends in a throw.
        throw (T) thrown;
    }
}
