/*
 * Presenter base that joins view holding from IPresenter with lifecycle observation.
 * attachLifecycle and detachLifecycle add and remove the presenter as an observer, a lazily
 * created Bundle holds its state, and onPresenterDestroy empties that bundle.
 */
package com.zalrelin.crm.base;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

import com.zalrelin.crm.ui.activity.BaseReactActivity;
import com.zalrelin.crm.ui.pagerouter.IPage;

import java.util.Map;

public abstract class BasePresenter<VIEW extends BaseContract.IView> extends IPresenter<VIEW> implements BaseContract.ILifecycle, LifecycleObserver {

    private Bundle stateBundle;

    @Override
    public final void attachLifecycle(Lifecycle lifecycle) {
        lifecycle.addObserver(this);
    }

    @Override
    public final void detachLifecycle(Lifecycle lifecycle) {
        lifecycle.removeObserver(this);
    }

    @Override
    public final Bundle getStateBundle() {
        if (stateBundle == null) {
            stateBundle = new Bundle();
        }
        return stateBundle;
    }

    /**
     * Presenter has been created.
     */
    @Override
    public void onPresenterCreated() {
    }

    /**
     * Presenter has been destroyed. release the resource.
     * and you should call super() in this method.
     */
    @Override
    public void onPresenterDestroy() {
        if (stateBundle != null && !stateBundle.isEmpty()) {
            stateBundle.clear();
        }
    }

    public void gotoReact(BaseActivity activity, BaseReactActivity.PageParams pageParams, Map<String, String> map) {

        // The parameters and map are stored on the shared myreact page entry, which each call
        // overwrites, before routing to it through the given activity.
        IPage.PageName.myreact.pageParam = pageParams;
        IPage.PageName.myreact.pageParam.setMap(map);

        activity.appStartPage(IPage.PageName.myreact);
    }
}
