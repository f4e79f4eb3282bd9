/*
 * Base fragment that builds its view through createView and attaches a StateView to it. For each
 * new view it creates and attaches a fresh presenter, then calls initView. Visibility comes from
 * both onHiddenChanged and setUserVisibleHint. lazyLoad runs initView only when the view exists,
 * the fragment is visible and firstLoad is set. Because onDestroyView detaches the presenter and
 * clears viewCreated, these flags follow the view's lifetime, not the fragment's.
 */
package com.lorrizo.chat.common.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorrizo.chat.wdiget.StateView.StateView;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView {
    protected T presenter;
    private boolean firstLoad = true;
    private boolean visible;
    private boolean viewCreated;
    protected StateView stateView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // onArgumentsReady is skipped when there are no arguments and also when the bundle is
        // empty.
        if (bundle != null && bundle.size() > 0) {
            onArgumentsReady(bundle);
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Reset for each new view; onViewCreated clears it again before it runs initView, so
        // lazyLoad does not run initView a second time for that view.
        firstLoad = true;
        View view = createView(inflater, container, savedInstanceState);
        // If createView returns null, stateView stays null, and later code checks for that.
        if (view != null)
            stateView = StateView.inject(view,false);
        viewCreated = true;
        return view;
    }
    @Override
    public void onDestroyView() {
        if(presenter != null)
            presenter.detachView();
        if(stateView != null) {
            stateView.showContent();
            stateView = null;
        }
        onViewDestroyed();
        super.onDestroyView();
        // viewCreated is cleared only after super.onDestroyView, so isViewCreated is still true
        // while onViewDestroyed runs.
        viewCreated = false;
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setVisible();
        } else {
            setInvisible();
        }
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Each view gets a new presenter. The previous one was detached in onDestroyView.
        presenter = createPresenter();
        if(presenter != null)
            presenter.attachView(this);
        firstLoad = false;
        initView();
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            setVisible();
        } else {
            setInvisible();
        }
    }
    protected abstract void initView();
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    public abstract void onViewDestroyed();
    protected abstract T createPresenter();
    public boolean isFirstLoad() {
        return firstLoad;
    }
    public boolean isVisibleToUser() {
        return visible;
    }
    public void onArgumentsReady(Bundle bundle) {
    }
    public boolean isViewCreated() {
        return viewCreated;
    }
    protected void lazyLoad() {
        // All three flags must hold. Clearing firstLoad before initView limits this path to one
        // run per view.
        if (isViewCreated() && isVisibleToUser() && isFirstLoad()) {
            firstLoad = false;
            initView();
        }
    }
    protected void setInvisible() {
        // Subclasses that override setInvisible or setVisible should call super, or
        // isVisibleToUser goes stale.
        visible = false;
    }
    protected void setVisible() {
        visible = true;
    }
}
