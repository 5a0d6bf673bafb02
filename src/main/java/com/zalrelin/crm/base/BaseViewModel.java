/*
 * Retained holder for an activity's presenters. The list is created on the first add and stays
 * null until then; when the view model is cleared, each non-null presenter gets
 * onPresenterDestroy, and the list is emptied and reset to null.
 */
package com.zalrelin.crm.base;

import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.List;

public final class BaseViewModel<V extends BaseContract.IView, P extends BaseContract.IPresenter<V>> extends ViewModel {

    private List<P> presenters;

    void addPresenter(P presenter) {
        if (presenters == null) {
            presenters = new ArrayList<>();
        }

        presenters.add(presenter);
    }

    List<P> getPresenter() {
        return presenters;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (presenters != null) {
            for (P presenter : presenters) {
                if (presenter != null) {
                    presenter.onPresenterDestroy();
                }
            }
            presenters.clear();
            presenters = null;
        }
    }
}
