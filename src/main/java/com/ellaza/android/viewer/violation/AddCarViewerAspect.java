/*
 * Supplies AddCarViewer with its layout settings, event wiring and view lookups through AspectJ. A
 * single aspect instance, built in the static initializer, serves annotation queries through
 * findAnnotation, which answers only the one matched type, with the shared viewerSetting. After
 * each AddCarViewer finishes construction, registerEventListeners fills in missing sub-viewers and
 * registers five event receivers with the EventManager. Each receiver forwards one event id to one
 * viewer callback. The mixin InjectViewListener then works on delegate.getContentView():
 * injectView sets click listeners and view fields, and injectViewToSubViewer hands the title view
 * to the title bar.
 */
package com.ellaza.android.viewer.violation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.limpidj.android.anno.AnnotationProvider;
import com.limpidj.android.anno.ClickAnno;
import com.limpidj.android.anno.EventCondition;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.core.BasicManager;
import com.ellaza.android.mapbarmap.core.EventManager;
import com.ellaza.android.mapbarmap.core.inject.ViewFinder;
import com.ellaza.android.mapbarmap.core.inject.anno.Layout;
import com.ellaza.android.mapbarmap.core.inject.anno.ViewerSetting;
import com.ellaza.android.mapbarmap.core.listener.InjectViewListener;
import com.ellaza.android.mapbarmap.core.listener.ViewerEventReceiver;
import com.ellaza.android.mapbarmap.core.page.BackStackManager;
import com.ellaza.android.view.ClearEditText;
import com.ellaza.android.viewer.LayDialogViewer;
import com.ellaza.android.viewer.title.TitleViewer;

import java.lang.annotation.Annotation;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.DeclareMixin;
import org.aspectj.lang.JoinPoint;

@Aspect
public class AddCarViewerAspect {

	/**
	 * Set once by createInstance during class initialization, and left null if that constructor
	 * threw. getInstance and hasInstance both read it.
	 */
	public static AddCarViewerAspect instance = null;
	/**
	 * Holds the exception thrown while creating the instance, so getInstance can pass it on as the
	 * cause of NoAspectBoundException.
	 */
	private static Throwable initError;
	/**
	 * Built by hand instead of read from a real annotation. findAnnotation hands out this one
	 * shared object for every viewer instance and on every call.
	 */
	public static final ViewerSetting viewerSetting = new ViewerSetting() {
		@Override
		public Class<? extends Annotation> annotationType() {
			return this.getClass();
		}

		@Override
		public int[] layoutIds() {
			// Lists the two layout resources this viewer may use; every other setting below is an
			// empty array or zero.
			return new int[] { (R.layout.lay_violation_add_car ), (R.layout.lay_land_violation_add_car )  };
		}

		@Override
		public Class[] layoutClasses() {
			return new Class[] {};
		}

		@Override
		public Layout[] layouts() {
			return new Layout[] {};
		}

		@Override
		public int cacheData() {
			return 0;
		}

		@Override
		public int flag() {
			return 0;
		}
	};

	static {
		// Static initializers run in textual order, so viewerSetting is already set here, but
		// basicManager, eventManager and backStackManager below are still null. Creating the
		// aspect must not touch them.
		try {
			createInstance();
		} catch (Throwable e) {
			// The failure is recorded rather than rethrown, so the class still loads; callers then
			// see it through getInstance.
			initError = e;
		}
	}

	/**
	 * Looked up once at class load, after the aspect instance has already been created above.
	 */
	private static final BasicManager basicManager = BasicManager.getInstance();
	private static final EventManager eventManager = EventManager.getInstance();
	private static final BackStackManager backStackManager = BackStackManager.getInstance();

	/**
	 * Throws NoAspectBoundException, with initError as its cause, when class initialization failed
	 * to create the aspect, instead of returning null.
	 */
	public static AddCarViewerAspect getInstance() {
		if (instance == null) {
			throw new NoAspectBoundException("com.ellaza.android.viewer.violation.AddCarViewerAspect", initError);
		}
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null;
	}

	private static void createInstance() {
		instance = new AddCarViewerAspect();
	}


	/**
	 * A hash match alone selects viewerSetting, which is cast unchecked to T. Every other
	 * requested type yields null, so callers must handle a missing annotation.
	 */
	public static <T extends Annotation> T findAnnotation(Class<T> clz) {
		// matches the requested annotation type by the hash of its class name
		switch (clz.getName().hashCode()) {
		case -1698572814:
			return (T) viewerSetting;
		}
		return null;
	}

	/**
	 * Mixed into AddCarViewer so it can act as an AnnotationProvider. The returned provider
	 * ignores delegate and answers from the static findAnnotation, so every viewer sees the same
	 * settings.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.violation.AddCarViewer")
	AnnotationProvider createAnnotationProvider(AddCarViewer delegate) {
		return new AnnotationProvider() {
			@Override
			public <T extends Annotation> T getAnnotation(Class<T> clz) {
				return findAnnotation(clz);
			}
		};
	}




    /**
     * Runs after each AddCarViewer constructor completes, so fields set by the constructor are
     * visible. Every receiver keeps the new viewer as its target. doInvoke casts its argument back
     * to AddCarViewer, so any other object passed in throws ClassCastException.
     */
    @After(value = "initialization(com.ellaza.android.viewer.violation.AddCarViewer.new(..))")
    public void registerEventListeners(JoinPoint _this) {
		AddCarViewer t = (AddCarViewer) _this.getThis();
    	
    	
		// The null checks keep any sub-viewer the constructor already assigned and create only the
		// missing ones. injectViewToSubViewer later attaches the title view only if titleBar is
		// non-null.
		if (t.titleBar == null) {
			t.titleBar = new TitleViewer();
		}

		if (t.dialogViewer == null) {
			t.dialogViewer = new LayDialogViewer();
		}

		if (t.citySelectPopup == null) {
			t.citySelectPopup = new ProvinceSelectPopupViewer();
		}
    	
    	
    	

        { // event: event_delete_car_ok begin
            // event_delete_car_ok is routed to onCancelClick. Its ClickAnno names that single id,
            // with no conditions and flag 0.
            ViewerEventReceiver<AddCarViewer> proxy = 
                    new ViewerEventReceiver<AddCarViewer>((AddCarViewer) _this.getThis()) {
                
                @Override
                protected void doInvoke(Object o) {
                    handle((AddCarViewer) o);
                }

                protected void handle(AddCarViewer t) {
                    t.onCancelClick();
                }
            };
			
			// Registration pairs the receiver with a ClickAnno whose value() lists the event ids
			// that trigger it. The four blocks below repeat this pattern with other ids and
			// callbacks.
			eventManager.storeMonitorEvent(proxy, new ClickAnno() {

				@java.lang.Override
				public Class<? extends java.lang.annotation.Annotation> annotationType() {
					return getClass();
				}

				@java.lang.Override
				public int[] value() {
					return new int[]{ (R.id.event_delete_car_ok ) };
				}



				@java.lang.Override
				public EventCondition[] conditions() {
					return new EventCondition[]{};
				}

				@java.lang.Override
				public int flag() {
					return 0;
				}


			});

        } // event: event_delete_car_ok end
        
        { // event: event_delete_car_error begin
            // event_delete_car_error is routed to onDeleteForbidden.
            ViewerEventReceiver<AddCarViewer> proxy = 
                    new ViewerEventReceiver<AddCarViewer>((AddCarViewer) _this.getThis()) {
                
                @Override
                protected void doInvoke(Object o) {
                    handle((AddCarViewer) o);
                }

                protected void handle(AddCarViewer t) {
                    t.onDeleteForbidden();
                }
            };
			
			eventManager.storeMonitorEvent(proxy, new ClickAnno() {

				@java.lang.Override
				public Class<? extends java.lang.annotation.Annotation> annotationType() {
					return getClass();
				}

				@java.lang.Override
				public int[] value() {
					return new int[]{ (R.id.event_delete_car_error ) };
				}



				@java.lang.Override
				public EventCondition[] conditions() {
					return new EventCondition[]{};
				}

				@java.lang.Override
				public int flag() {
					return 0;
				}


			});

        } // event: event_delete_car_error end
        
        { // event: event_add_car_error begin
            // event_add_car_error is handled by onRequestDone. ViolationCarListViewerAspect
            // registers its own receiver for the same id, calling onRefreshStopped.
            ViewerEventReceiver<AddCarViewer> proxy = 
                    new ViewerEventReceiver<AddCarViewer>((AddCarViewer) _this.getThis()) {
                
                @Override
                protected void doInvoke(Object o) {
                    handle((AddCarViewer) o);
                }

                protected void handle(AddCarViewer t) {
                    t.onRequestDone();
                }
            };
			
			eventManager.storeMonitorEvent(proxy, new ClickAnno() {

				@java.lang.Override
				public Class<? extends java.lang.annotation.Annotation> annotationType() {
					return getClass();
				}

				@java.lang.Override
				public int[] value() {
					return new int[]{ (R.id.event_add_car_error ) };
				}



				@java.lang.Override
				public EventCondition[] conditions() {
					return new EventCondition[]{};
				}

				@java.lang.Override
				public int flag() {
					return 0;
				}


			});

        } // event: event_add_car_error end
        
        { // event: event_net_error begin
            // event_net_error is handled by onNetworkError. ViolationCarListViewerAspect also
            // registers a receiver for this id.
            ViewerEventReceiver<AddCarViewer> proxy = 
                    new ViewerEventReceiver<AddCarViewer>((AddCarViewer) _this.getThis()) {
                
                @Override
                protected void doInvoke(Object o) {
                    handle((AddCarViewer) o);
                }

                protected void handle(AddCarViewer t) {
                    t.onNetworkError();
                }
            };
			
			eventManager.storeMonitorEvent(proxy, new ClickAnno() {

				@java.lang.Override
				public Class<? extends java.lang.annotation.Annotation> annotationType() {
					return getClass();
				}

				@java.lang.Override
				public int[] value() {
					return new int[]{ (R.id.event_net_error ) };
				}



				@java.lang.Override
				public EventCondition[] conditions() {
					return new EventCondition[]{};
				}

				@java.lang.Override
				public int flag() {
					return 0;
				}


			});

        } // event: event_net_error end
        
        { // event: event_add_car_ok begin
            // event_add_car_ok calls onAddSuccess. ViolationCarListViewerAspect also listens for
            // this id to call onCarInfoUpdated on its viewer.
            ViewerEventReceiver<AddCarViewer> proxy = 
                    new ViewerEventReceiver<AddCarViewer>((AddCarViewer) _this.getThis()) {
                
                @Override
                protected void doInvoke(Object o) {
                    handle((AddCarViewer) o);
                }

                protected void handle(AddCarViewer t) {
                    t.onAddSuccess();
                }
            };
			
			eventManager.storeMonitorEvent(proxy, new ClickAnno() {

				@java.lang.Override
				public Class<? extends java.lang.annotation.Annotation> annotationType() {
					return getClass();
				}

				@java.lang.Override
				public int[] value() {
					return new int[]{ (R.id.event_add_car_ok ) };
				}



				@java.lang.Override
				public EventCondition[] conditions() {
					return new EventCondition[]{};
				}

				@java.lang.Override
				public int flag() {
					return 0;
				}


			});

        } // event: event_add_car_ok end
        
    }
    
	/**
	 * Mixed into AddCarViewer as its InjectViewListener. The anonymous class captures delegate, so
	 * each viewer gets a listener bound to itself.
	 */
	@DeclareMixin(value = "com.ellaza.android.viewer.violation.AddCarViewer")
	InjectViewListener createInjectViewListener(AddCarViewer delegate) {
		return new InjectViewListener() {
			@Override
			public void injectView() {
				// A fresh ViewFinder over the current content view is made on each call, so
				// calling again after the content view changes binds to the new views.
				ViewFinder finder = new ViewFinder(delegate.getContentView());
				View btn_add_car = finder.findViewById(R.id.btn_add_car, 0);
				// Each button is null-checked, so a layout that lacks it is skipped. All four
				// clicks go to the one onViewClick, which receives the clicked view to tell them
				// apart.
				if (btn_add_car != null) {
					btn_add_car.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							delegate.onViewClick(v);
						}
					});
				}
				View btn_edit_car = finder.findViewById(R.id.btn_edit_car, 0);
				if (btn_edit_car != null) {
					btn_edit_car.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							delegate.onViewClick(v);
						}
					});
				}
				View btn_add_car_help_engine = finder.findViewById(R.id.btn_add_car_help_engine, 0);
				if (btn_add_car_help_engine != null) {
					btn_add_car_help_engine.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							delegate.onViewClick(v);
						}
					});
				}
				View btn_add_car_help_frame = finder.findViewById(R.id.btn_add_car_help_frame, 0);
				if (btn_add_car_help_frame != null) {
					btn_add_car_help_frame.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							delegate.onViewClick(v);
						}
					});
				}


				// These casts and assignments are not null-checked, so a field holds whatever the
				// finder returns. A view of another class would throw ClassCastException here.
				delegate.licencePlateInput=(ClearEditText)finder.findViewById(R.id.et_car_licence, 0);
				delegate.engineNumInput=(ClearEditText)finder.findViewById(R.id.et_engine_num, 0);
				delegate.frameNumInput=(ClearEditText)finder.findViewById(R.id.et_frame_num, 0);
				delegate.citySimpleText=(TextView)finder.findViewById(R.id.tv_violation_simple_city, 0);
				// editButton, addButton and the two help-button fields are looked up with the same
				// ids as the listeners above, giving the viewer handles on those same buttons.
				delegate.editButton=finder.findViewById(R.id.btn_edit_car, 0);

				delegate.deleteLine=finder.findViewById(R.id.tv_delete_car_line, 0);
				delegate.addButton=finder.findViewById(R.id.btn_add_car, 0);
				delegate.carTypeTip=finder.findViewById(R.id.tv_car_type_tip, 0);
				delegate.engineDivider=finder.findViewById(R.id.divider_engine, 0);

				View ev= finder.findViewById(R.id.view_engine, 0);
				delegate.engineView=ev;

				View ec=finder.findViewById(R.id.divider_class, 0);
				delegate.classDivider=ec;

				delegate.classView=finder.findViewById(R.id.view_class, 0);



				delegate. addCarIcon=(ImageView)finder.findViewById(R.id.iv_add_car_icon, 0);
				delegate. engineHelpButton= finder.findViewById(R.id.btn_add_car_help_engine, 0);
				delegate.frameHelpButton= finder.findViewById(R.id.btn_add_car_help_frame, 0);
			}

			@Override
			public void injectViewToSubViewer() {
				// The title hookup runs only when titleBar exists. registerEventListeners creates
				// one after construction when none was set.
				ViewFinder finder = new ViewFinder(delegate.getContentView());
				if (delegate.titleBar != null) {
					View title_view = finder.findViewById(R.id.title_add_car, 0);
					delegate.titleBar.useByAssignment(delegate, title_view);
				}
			}
		};
	}
}
