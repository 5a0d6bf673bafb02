/*
 * Base activity that wires shared services when it is created. It registers with MainApp's
 * activity list, creates a Handler, a PageRouter and an AnalysisTool, optionally sets the layout
 * and binds views from Arch, and joins the event bus; onDestroy undoes the registration, the bus
 * subscription and the loading dialog. It also carries page parameters for routing, a reusable
 * loading dialog, status bar styling, keyboard and permission helpers, and a default resource
 * configuration. Pages open and close without transition animations.
 */
package com.zalrelin.crm.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.controller.AnalysisTool;
import com.zalrelin.crm.ui.pagerouter.IPage;
import com.zalrelin.crm.ui.pagerouter.PageRouter;
import com.zalrelin.crm.ui.widget.LoadData_changeView_Dialog;
import com.zalrelin.crm.util.LogUtils;
import com.umeng.analytics.MobclickAgent;

import timber.log.Timber;

public abstract class BaseActivity<PageParams extends IPage.IPageParams> extends AppCompatActivity implements
        BaseComponent, IPage<PageParams> {

    /**
     * Set through setPageParams and returned by getPageParams with an unchecked cast to
     * PageParams.
     */
    protected IPage.IPageParams pageParams;
    protected Handler handler;
    PageRouter pageRouter;
    public AnalysisTool analysisTool;
    protected LoadData_changeView_Dialog loadingViewDialog;
	/**
	 * Read by runnableChangeStatusColor; only the exact value "black" selects the light status bar
	 * flags.
	 */
	private String statusColor;
    private View rootView;

	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		MainApp.getInstance().addActivity( this );
		// Decor view kept so the status bar flags can be applied to it later.
		rootView = getWindow().getDecorView();
		handler = new Handler();
		pageRouter = new PageRouter( this );
		analysisTool = new AnalysisTool( this );

        // With Arch present, the layout is set before ButterKnife.bind so the views being bound
        // already exist; a layout of LAYOUT_NOT_DEFINED skips setContentView but still binds.
        if (this.getClass().getAnnotation(Arch.class) != null) {
            int layout = this.getClass().getAnnotation(Arch.class).layout();
            if (layout != Arch.LAYOUT_NOT_DEFINED) {
                setContentView(layout);
            }
            ButterKnife.bind(this);
        }
        
        // Paired with safetyUnregisterEventBus in onDestroy.
        CrmEvents.safetyRegisterEventBus( this );
	}

	Runnable runnableChangeStatusColor = new Runnable() {
		@Override
		public void run () {
            // "black" draws content under the status bar with dark icons; any other value,
            // including null, draws it under the status bar with a stable layout.
            if ("black".equals(statusColor) && rootView != null) {
                rootView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR );
            } else if (rootView != null) {
                rootView.setSystemUiVisibility( View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN );
            }
		}
	};

	public void ChangeStatusColor(String color) {
		statusColor = color;
		// Posted rather than run directly, so the flags are applied after the current message;
		// handler exists only once onCreate has run.
		handler.post( runnableChangeStatusColor );
	}

	@Override
	protected void onSaveInstanceState (Bundle outState) {
		// Below Android N the superclass saves state, and a failure is reported to analytics
		// instead of propagating; from N on the superclass call is skipped, so no instance state
		// is saved here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			try {
				super.onSaveInstanceState( outState );
			}
			catch (Exception e) {
				//reportError ()报告的异常也会自动上传到Umeng Common SDK报错分析模块中。
				MobclickAgent.reportError( this, e );
			}
		}
	}

	@Override
	protected void onResume () {
		super.onResume();
		// Upload failure is logged and swallowed so the analytics resume call below still runs.
		try {
			if (analysisTool != null) {
				analysisTool.forceUploadAll();
			}
		}
		catch (Exception ignore) {
			LogUtils.d( "post log error" );
		}
		MobclickAgent.onResume( this );
	}

	@Override
	protected void onPause () {
		super.onPause();
		MobclickAgent.onPause( this );
	}

	@Override
	protected void onDestroy () {
		super.onDestroy();
		// Dismisses any open loading dialog before the window goes away.
		hideLoading();
		MainApp.getInstance().removeActivity( this );
		CrmEvents.safetyUnregisterEventBus( this );
	}

	public void Show (String str) {
		Toast.makeText( this, str, Toast.LENGTH_LONG ).show();
	}

	public PageRouter getPageRouter () {
		return pageRouter;
	}

    /******************** Page Actions ********************/
    @Override public PageParams getPageParams() {
        return (PageParams) pageParams;
    }

    @Override
    public void setPageParams(PageParams pageParams) {
        this.pageParams = pageParams;
    }

    @Override
    public void appStartPage(IPage.PageName targetPageName) {
        pageRouter.appStartPage(targetPageName, this);
        overridePendingTransition( 0, 0 );
    }

    @Override
    public void appStartPageForResult(IPage.PageName targetPageName, int requestCode2TargetPage, Bundle optionsBundle) {
        pageRouter.appStartPageForResult(this, targetPageName, this, requestCode2TargetPage, optionsBundle);
    }

    @Override
    public Activity getPageActivity() {
        return this;
    }

    /******************** Loading UI ********************/
    public void showLoading() {
        // The dialog is built once and reused; cancelability is set on every call because
        // showNoCancelableLoading may have changed it.
        if (loadingViewDialog == null) {
            loadingViewDialog = new LoadData_changeView_Dialog(this);
            loadingViewDialog.setCanceledOnTouchOutside(false);
        }
        loadingViewDialog.setCancelable(true);
        loadingViewDialog.show();
    }

    public void showNoCancelableLoading() {
        if (loadingViewDialog == null) {
            loadingViewDialog = new LoadData_changeView_Dialog(this);
            loadingViewDialog.setCanceledOnTouchOutside(false);
        }
        loadingViewDialog.setCancelable(false);
        loadingViewDialog.show();
    }

    public void hideLoading() {
        try {
            // The reference is dropped only when the dialog was showing, so the next show builds a
            // new one; a created but hidden dialog is kept.
            if (loadingViewDialog != null && loadingViewDialog.isShowing()) {
                loadingViewDialog.dismiss();
                loadingViewDialog = null;
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

	/**
	 * isClick true hides the keyboard if the view is the active input target; false focuses the
	 * view and forces the keyboard open if it is not.
	 */
	public void setInputMethod (View cl, boolean isClick) {
		InputMethodManager im = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
		if (im != null) {
			// 显示或者隐藏键盘
			if (isClick) {
				// 关闭软键盘
				if (im.isActive( cl )) {
					im.hideSoftInputFromWindow( cl.getWindowToken(), 0 );
				}
			}
			else {
				// 打开软键盘
				if (!im.isActive( cl )) {
					cl.requestFocus();
					im.showSoftInputFromInputMethod( cl.getWindowToken(), InputMethodManager.SHOW_FORCED);
					im.showSoftInput( cl, InputMethodManager.SHOW_FORCED );
				}
			}
		}
	}

	/**
	 * Returns true when coarse location permission is not granted.
	 */
	public boolean checkLocationPermission () {

		return ContextCompat.checkSelfPermission( this, Manifest.permission.ACCESS_COARSE_LOCATION )
				!= PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Returns true when camera permission is not granted.
	 */
	public boolean checkCameraPermission () {

		return ContextCompat.checkSelfPermission( this, Manifest.permission.CAMERA )
				!= PackageManager.PERMISSION_GRANTED;
	}

	@Override
	public Resources getResources () {
		// Every call resets the shared Resources to a default Configuration, so a system font
		// scale other than 1 is not applied.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration( config, res.getDisplayMetrics() );
		return res;
	}

	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		// Reapplies the default configuration when the font scale changes while the activity is
		// alive.
		if (newConfig.fontScale != 1)//非默认值
			getResources();
		super.onConfigurationChanged( newConfig );
	}

	@Override
	public void finish () {
		super.finish();
		// Suppresses the closing animation; appStartPage does the same for opening.
		overridePendingTransition( 0, 0 );
	}
}
