/*
 * Sets up the shared ActionControlDispatcher the first time it is needed and wires every feature
 * into it. regisModule checks whether the dispatcher exists and is initialised, and only if not
 * does it initialise it with the given activity and register one action per feature, each built
 * from a view handler and a module handler. It then installs a fixed set of truncate rules through
 * ViewEventAbs and fires a start system event. The order matters because actions are registered
 * before the start event is sent, so the modules that react to that event are already known to the
 * dispatcher.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;

import com.ellaza.android.framework.ActionControlDispatcher;
import com.ellaza.android.framework.core.view.event.ViewEventAbs;
import com.ellaza.android.framework.struct.ModType;
import com.ellaza.android.framework.struct.ViewPara;
import com.ellaza.android.mapbarmap.ad.action.AdAction;
import com.ellaza.android.mapbarmap.ad.module.AdInsuranceModuleHandler;
import com.ellaza.android.mapbarmap.ad.view.AdViewHandle;
import com.ellaza.android.mapbarmap.autovoice.action.AutoVoiceAction;
import com.ellaza.android.mapbarmap.autovoice.module.AutoVoiceModule;
import com.ellaza.android.mapbarmap.autovoice.view.AutoVoiceViewHandler;
import com.ellaza.android.mapbarmap.checkviolation.action.CVAction;
import com.ellaza.android.mapbarmap.checkviolation.module.CVModule;
import com.ellaza.android.mapbarmap.checkviolation.view.CVViewHandle;
import com.ellaza.android.mapbarmap.datastore.action.DataStoreAction;
import com.ellaza.android.mapbarmap.datastore.module.DataStoreModule;
import com.ellaza.android.mapbarmap.datastore.view.DataStoreViewHandle;
import com.ellaza.android.mapbarmap.ecar.action.EcarAction;
import com.ellaza.android.mapbarmap.ecar.module.EcarModuleHandler;
import com.ellaza.android.mapbarmap.ecar.view.EcarViewHandle;
import com.ellaza.android.mapbarmap.integral.action.MileageAction;
import com.ellaza.android.mapbarmap.integral.module.MileageModule;
import com.ellaza.android.mapbarmap.integral.view.MileageViewHandle;
import com.ellaza.android.mapbarmap.map.action.MapAction;
import com.ellaza.android.mapbarmap.map.module.MapFuncHandle;
import com.ellaza.android.mapbarmap.map.view.MapViewHandle;
import com.ellaza.android.mapbarmap.nearby.action.NearbyAction;
import com.ellaza.android.mapbarmap.nearby.module.NearbyModule;
import com.ellaza.android.mapbarmap.nearby.view.NearbyViewHandler;
import com.ellaza.android.mapbarmap.obdtwo.action.OBDAction;
import com.ellaza.android.mapbarmap.obdtwo.view.OBDViewHandle;
import com.ellaza.android.mapbarmap.option.action.OptionAction;
import com.ellaza.android.mapbarmap.option.module.OptionModuleHandler;
import com.ellaza.android.mapbarmap.option.view.OptionViewHandler;
import com.ellaza.android.mapbarmap.paystore.action.PayStoreAction;
import com.ellaza.android.mapbarmap.paystore.module.PayStoreModule;
import com.ellaza.android.mapbarmap.paystore.view.PayStoreViewHandle;
import com.ellaza.android.mapbarmap.route.action.RouteAction;
import com.ellaza.android.mapbarmap.route.module.RouteModule;
import com.ellaza.android.mapbarmap.route.view.RouteViewHandle;
import com.ellaza.android.mapbarmap.search.action.SearchAction;
import com.ellaza.android.mapbarmap.search.module.SearchModule;
import com.ellaza.android.mapbarmap.search.view.SearchViewHandler;
import com.ellaza.android.mapbarmap.shortcut.action.ShortcutAction;
import com.ellaza.android.mapbarmap.shortcut.model.ShortcutModule;
import com.ellaza.android.mapbarmap.shortcut.view.ShortcutViewHandle;
import com.ellaza.android.mapbarmap.tachograph.action.TGAction;
import com.ellaza.android.mapbarmap.tachograph.module.TGModule;
import com.ellaza.android.mapbarmap.tachograph.view.TGViewHandle;
import com.ellaza.android.mapbarmap.user.action.UserAction;
import com.ellaza.android.mapbarmap.user.model.UserModule;
import com.ellaza.android.mapbarmap.user.view.UserViewHandle;

/**
 * 模块注册中心
 */
public class ModuleRegisCenter {

	/**
	 * The null-or-not-initialised check makes repeated calls harmless: once the dispatcher reports
	 * isInit, later calls return without re-registering anything, and the activity passed in is
	 * then ignored.
	 */
	public static void regisModule(Activity mainActivity){
		ActionControlDispatcher dispatcher = ActionControlDispatcher.getInstance();
		if(dispatcher == null || !dispatcher.isInit()){
			// The local variable is refreshed after initInstance and regist, because before that
			// it held null or an instance that had not been initialised.
			ActionControlDispatcher.initInstance(mainActivity);
			ActionControlDispatcher.getInstance().regist();
			dispatcher = ActionControlDispatcher.getInstance();
			// Each registration pairs a new view handler with a new module handler inside one
			// action, so each call here creates fresh, separate handler objects for that feature.
			dispatcher.registerFunction(new NearbyAction(new NearbyViewHandler(),new NearbyModule()));
			dispatcher.registerFunction(new MapAction(new MapViewHandle(), new MapFuncHandle()));
			dispatcher.registerFunction(new RouteAction(new RouteViewHandle(),new RouteModule()));
			dispatcher.registerFunction(new SearchAction(new SearchViewHandler(),new SearchModule()));
			dispatcher.registerFunction(new OptionAction(new OptionViewHandler(),new OptionModuleHandler()));
			dispatcher.registerFunction(new OBDAction(new OBDViewHandle(),null));
			dispatcher.registerFunction(new AutoVoiceAction(new AutoVoiceViewHandler(),new AutoVoiceModule()));
			dispatcher.registerFunction(new DataStoreAction(new DataStoreViewHandle(),new DataStoreModule()));
			dispatcher.registerFunction(new PayStoreAction(new PayStoreViewHandle(), new PayStoreModule()));
			dispatcher.registerFunction(new EcarAction(new EcarViewHandle(), new EcarModuleHandler()));
			dispatcher.registerFunction(new CVAction(new CVViewHandle(), new CVModule()));
			dispatcher.registerFunction(new UserAction(new UserViewHandle(), new UserModule()));
			dispatcher.registerFunction(new ShortcutAction(new ShortcutViewHandle(), new ShortcutModule()));
			dispatcher.registerFunction(new AdAction(new AdViewHandle(),new AdInsuranceModuleHandler()));
			dispatcher.registerFunction(new TGAction(new TGViewHandle(), new TGModule()));
			dispatcher.registerFunction(new MileageAction(new MileageViewHandle(),new MileageModule()));
			// Rules are added after all actions are registered and before the start event, so they
			// are already in place when that event is dispatched.
			addTruncateRule();
			// The start event: the auto-voice module loads the city and province lists the city
			// list shows, the data store module its province table.
			dispatcher.sysEvent(16777216);
		}
	}


	/**
	 * Each block builds its own ViewPara, so no rule shares a parameter object with another. The
	 * braces keep each block's local name separate, so a rule can be copied or removed without
	 * touching the others.
	 */
	private static void addTruncateRule() {
		{
			ViewPara viewPara = new ViewPara();
			// The tag is a ModType built from the action class's fully qualified name, so renaming
			// or moving that class changes which rule it matches.
			viewPara.tag = new ModType(MapAction.class.getName());
			viewPara.setActionType(1073742825);
			// Every rule here sets arg2 to 1, and the rules differ only in target class and action
			// type.
			viewPara.arg2 = 1;
			ViewEventAbs.addTruncateRule(viewPara);
		}

		{
			// Only one rule targets UserAction.
			ViewPara viewPara = new ViewPara();
			viewPara.tag = new ModType(UserAction.class.getName());
			viewPara.setActionType(24576);
			viewPara.arg2 = 1;
			ViewEventAbs.addTruncateRule(viewPara);
		}

		{
			// OptionAction gets three rules that differ only in their action type value.
			ViewPara viewPara = new ViewPara();
			viewPara.tag = new ModType(OptionAction.class.getName());
			viewPara.setActionType(1073741845);
			viewPara.arg2 = 1;
			ViewEventAbs.addTruncateRule(viewPara);
		}
		{
			ViewPara viewPara = new ViewPara();
			viewPara.tag = new ModType(OptionAction.class.getName());
			viewPara.setActionType(1073741844);
			viewPara.arg2 = 1;
			ViewEventAbs.addTruncateRule(viewPara);
		}
		{
			ViewPara viewPara = new ViewPara();
			viewPara.tag = new ModType(OptionAction.class.getName());
			viewPara.setActionType(1073741846);
			viewPara.arg2 = 1;
			ViewEventAbs.addTruncateRule(viewPara);
		}
		{
			// The last rule targets NearbyAction, and it is added after all the other rules.
			ViewPara viewPara = new ViewPara();
			viewPara.tag = new ModType(NearbyAction.class.getName());
			viewPara.setActionType(1073741826);
			viewPara.arg2 = 1;
			ViewEventAbs.addTruncateRule(viewPara);
		}

	}
}
