/*
 * Activity base for views with presenters. On creation it takes presenters from a BaseViewModel,
 * which outlives configuration changes. The first time, it creates and injects them through
 * AnnotationHelper; after recreation it re-injects the retained ones into the Presenter fields.
 * Each presenter is then added as a lifecycle observer and given this activity as its view, with
 * onPresenterCreated fired only on first creation. onDestroy detaches them, and their destruction
 * is left to the view model's onCleared.
 */
package com.zalrelin.crm.base;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseMVPActivity<V extends BaseContract.IView, P extends BasePresenter<V>> extends BaseActivity
        implements BaseContract.IView, LifecycleOwner {

    /**
     * Created lazily by getLifecycle, so calls made before onCreate still get a registry.
     */
    private LifecycleRegistry lifecycleRegistry;

    protected List<P> presenters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A registry getLifecycle already made is kept, with the observers registered on it.
        lifecycleRegistry = getLifecycle();
        // Moves the registry to CREATED; observers added afterwards are brought up to that state
        // and receive ON_CREATE.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);

        BaseViewModel viewModel = new ViewModelProvider(this).get(BaseViewModel.class);

        boolean callPresenterCreated = false;
        // With no Presenter fields nothing is added, so the list stays null and this branch
        // repeats on each creation with nothing to attach.
        if (viewModel.getPresenter() == null) {
            List<P> createdPresenters = (List<P>) (List) AnnotationHelper.createPresenter(this);
            for (P presenter : createdPresenters) {
                viewModel.addPresenter(presenter);
            }

            presenters = viewModel.getPresenter();

            callPresenterCreated = true;

        } else if (viewModel.getPresenter().size() > 0) {
            presenters = viewModel.getPresenter();

            // Re-inject the retained presenters into the annotated fields, in declaration order
            Class clazz = null;
            try {
                clazz = this.getClass();
                Field[] fields = clazz.getDeclaredFields();
                List<Field> presenterFields = new ArrayList<>(presenters.size());
                // Matching by index relies on getDeclaredFields giving the same order here as in
                // AnnotationHelper when the presenters were created.
                for (Field field : fields) {
                    if (field.isAnnotationPresent(Presenter.class)) {
                        presenterFields.add(field);
                    }
                }

                for (int i = 0; i < presenterFields.size(); i++) {
                    presenterFields.get(i).setAccessible(true);
                    presenterFields.get(i).set(this, presenters.get(i));
                }

            } catch (IllegalAccessException e) {
                throw new ArchException("Cannot create an instance of " + clazz, e);
            }
        }

        // Attachment is redone on every creation because the retained presenters were detached
        // from the previous activity instance.
        if (presenters != null) {
            for (BasePresenter presenter : presenters) {
                presenter.attachLifecycle(getLifecycle());
                presenter.attachView(this);
                if (callPresenterCreated) {
                    presenter.onPresenterCreated();
                }
            }
        }
    }

    @Override
    public LifecycleRegistry getLifecycle() {
        if (lifecycleRegistry == null) {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
        return lifecycleRegistry;
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    protected void onDestroy() {
        // Presenters are only detached here; onPresenterDestroy runs when the view model is
        // cleared, so a recreated activity can reattach them.
        super.onDestroy();
        if (presenters != null) {
            for (P presenter : presenters) {
                presenter.detachLifecycle(getLifecycle());
                presenter.detachView();
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }
}
