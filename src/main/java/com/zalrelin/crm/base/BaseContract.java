package com.zalrelin.crm.base;

import android.os.Bundle;

import androidx.lifecycle.Lifecycle;

/**
 * Contracts linking views, presenters and the lifecycle for the MVP base classes.
 */
public interface BaseContract {

    /**
     * Contract between presenter and view.
     */
    interface IView {
        /**
         * Called to dismiss any loading indicator the view shows.
         */
        void hideLoading();
    }

    /**
     * View that switches between loading, content and empty states for one DATA type.
     */
    interface ILoadingDataView<DATA> extends IView {
        void showLoadingUI();
        void hideLoadingUI();

        void onBindData(DATA data);

        void showContentUI();
        void hideContentUI();

        void showEmptyDateUI();
        void hideEmptyDateUI();
    }

    /**
     * Lifecycle for presenter, will be invoked along with the lifecycle of activity.
     */
    interface ILifecycle {
        void attachLifecycle(Lifecycle lifecycle);
        void detachLifecycle(Lifecycle lifecycle);

        /**
         * Per-presenter bundle, created on first use and cleared when the presenter is destroyed.
         */
        Bundle getStateBundle();
    }

    /** Base presenter for presenter. */
    interface IPresenter<VIEW extends IView> {
        /** Attach a view to this Presenter. */
        void attachView(VIEW view);

        /** Detach the current view. */
        void detachView();

        /** Check if a view is attached. Presenter should determine whether it has view. */
        boolean isViewAttached();

        /** Get the attached view. You can call this method in this presenter and its subclasses. */
        VIEW getView();

        /** Presenter has been created. */
        void onPresenterCreated();

        /** Presenter has been destroyed. */
        void onPresenterDestroy();
    }

}
