/*
 * Holds the attached view in one field: attachView sets it, detachView clears it to null, and
 * isViewAttached checks it; all four methods are final.
 */
package com.zalrelin.crm.base;

public abstract class IPresenter<VIEW extends BaseContract.IView> implements BaseContract.IPresenter<VIEW> {

    private VIEW view;

    @Override
    public final VIEW getView() {
        return view;
    }

    @Override
    public final void attachView(VIEW view) {
        this.view = view;
    }

    @Override
    public final void detachView() {
        this.view = null;
    }

    @Override
    public final boolean isViewAttached() {
        return this.view != null;
    }
}
