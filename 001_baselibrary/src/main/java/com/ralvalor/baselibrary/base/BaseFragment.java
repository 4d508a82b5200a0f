/*
 * Base fragment that builds its view from a subclass layout, then sets up an optional status
 * overlay (loading, empty, error and no-network views), an optional bottom-sheet menu and optional
 * EventBus registration, and only after that calls initData. The lifecycle provider is created in
 * onCreate, which runs before onCreateView, so initData and every retry receive a non-null
 * provider. Loading feedback in showLoading and hideLoading is chosen per call from
 * getRealLoadingType; a one-shot override replaces the subclass default until the next
 * hideLoading. showError hides any loading UI, then sends errors whose keyPath is "DEFAULT" to the
 * overlay and all others to a toast.
 */
package com.ralvalor.baselibrary.base;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.orhanobut.logger.Logger;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.components.support.RxFragment;
import com.ralvalor.baselibrary.R;
import com.ralvalor.baselibrary.base.bottommenu.BottomMenuBean;
import com.ralvalor.baselibrary.base.bottommenu.BottomMenuDialogAdapter;
import com.ralvalor.baselibrary.exception.ErrorMapping;
import com.ralvalor.baselibrary.exception.MomentsBaseException;
import com.ralvalor.baselibrary.widget.dialog.MomentsAlertDialog;
import com.ralvalor.baselibrary.widget.dialog.MomentsProgressDialog;
import com.ralvalor.baselibrary.widget.stateview.StatusLayoutManager;
import com.ralvalor.baselibrary.widget.stateview.SwitchStatusLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseFragment extends RxFragment implements IBaseView {

    protected MomentsAlertDialog alertDialog;
    /**
     * Created lazily by showProgressDialog and set back to null on dismiss, so the next show
     * builds a new dialog.
     */
    private MomentsProgressDialog progressDialog = null;

    /**
     * Stays null when getErrorParentView returns null, so every status method checks it and the
     * show methods fall back to a toast.
     */
    private SwitchStatusLayoutManager mStatusLayout;
    private BottomSheetDialog mBottomSheetDialog;
    private BottomMenuDialogAdapter mBottomMenuDialogAdapter;
    /**
     * The adapter is handed this same list instance, and the item-click callback indexes into it
     * by position, so it must stay in step with what the adapter displays.
     */
    private List<BottomMenuBean> mBottomMenuBeanList = new ArrayList<>();

    /**
     * One-shot override read by getRealLoadingType; LOAD_TYPE_NONE means no override is active.
     */
    private LoadingType onceLoadingType = LoadingType.LOAD_TYPE_NONE;

    protected LifecycleProvider<Lifecycle.Event> provider;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(getRootView(), container, false);
        initView(view, inflater);
        initErrorLayout();
        // The subclass's initBottomMenuDialog result decides here, once per view creation, whether
        // the bottom sheet exists.
        initBottomDialog(initBottomMenuDialog());
        // unregister runs only in onDestroy, so if onCreateView runs again for the same instance
        // the fragment is still registered; the isRegistered check avoids registering twice.
        if (initEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Runs last so that the status layout and bottom sheet already exist when the subclass
        // starts loading.
        initData(provider);
        return view;
    }

    private void initErrorLayout() {
        StatusLayoutManager.Builder builder = new StatusLayoutManager.Builder();
        // Each overlay click goes to an on*LayoutClick hook, which by default hides that overlay
        // and calls initData again as a retry.
        builder.addErrorClickListener(v -> onErrorLayoutClick());
        builder.addEmptyClickListener(v -> onEmptyLayoutClick());
        builder.addNoNetWorkClickListener(v -> onNoNetLayoutClick());
        // With the default null parent, no status layout is built.
        if (getErrorParentView() != null) {
            mStatusLayout = new StatusLayoutManager(builder).regist(getErrorParentView());
        }
    }

    @LayoutRes
    protected abstract int getRootView();

    protected abstract void initView(View rootView, LayoutInflater inflater);

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProvider();
    }

    protected LoadingType getLoadingType() {
        return LoadingType.LOAD_TYPE_NONE;
    }

    protected BottomDialogType initBottomMenuDialog() {
        return BottomDialogType.BOTTOM_TYPE_NONE;
    }

    private void initProvider() {
        provider = AndroidLifecycle.createLifecycleProvider(this);
    }

    /**
     * For example, if getLoadingType returns LOAD_TYPE_COVER and
     * setOnceLoadingType(LOAD_TYPE_DIALOG) was called, this returns LOAD_TYPE_DIALOG until
     * hideLoading clears the override.
     */
    private LoadingType getRealLoadingType() {
        if (onceLoadingType == LoadingType.LOAD_TYPE_NONE) {
            return getLoadingType();
        } else {
            return onceLoadingType;
        }
    }

    @Override
    public void showLoading(final String msg, final String key) {
        switch (getRealLoadingType()) {
            case LOAD_TYPE_NONE:
                Logger.d("show none loading");
                break;
            case LOAD_TYPE_COVER:
                Logger.d("show cover loading");
                showLoadingLayout(msg);
                break;
            case LOAD_TYPE_DIALOG:
                Logger.d("show progressDialog loading");
                showProgressDialog(msg);
                break;
            default:
                Logger.d("show none loading");
                break;
        }
    }

    @Override
    public void hideLoading(final String key) {
        switch (getRealLoadingType()) {
            case LOAD_TYPE_NONE:
                Logger.d("hide none loading");
                break;
            case LOAD_TYPE_COVER:
                Logger.d("hide cover loading");
                hideLoadingLayout();
                break;
            case LOAD_TYPE_DIALOG:
                Logger.d("hide progressDialog loading");
                dismissProgressDialog();
                break;
            default:
                Logger.d("hideLoading");
                break;
        }
        // Clearing the override after the hide means it covers exactly one show/hide pair. Because
        // of that, the override must be set before showLoading, and the matching hideLoading must
        // come before the override is changed.
        onceLoadingType = LoadingType.LOAD_TYPE_NONE;
    }

    @Override
    public void showError(MomentsBaseException ex) {
        // Both kinds of loading UI are removed without checking the type, because hideLoading may
        // already have reset the override that chose the type.
        hideLoadingLayout();
        dismissProgressDialog();
        // BaseObserver copies its request path into keyPath, and that path defaults to "DEFAULT"
        // when none is given. Plain loads therefore get a full-page error view, while calls given
        // another path get a toast.
        if (ex.keyPath.equals("DEFAULT")) {
            showContentError(ex);
        } else {
            showSubmitError(ex);
        }
    }

    protected void showSubmitError(MomentsBaseException ex) {
        Toast.makeText(getActivity(), ex.errorMessage, Toast.LENGTH_SHORT).show();
    }

    private void showContentError(MomentsBaseException ex) {
        // The three network or HTTP codes show the no-network overlay; any other code shows the
        // generic error overlay.
        switch (ex.code) {
            case ErrorMapping.NETWORD_ERROR:
            case ErrorMapping.HTTP_ERROR:
            case ErrorMapping.HTTP_TIME_OUT_ERROR:
                showNoNetLayout(ex.errorMessage);
                break;
            default:
                showErrorLayout(ex.errorMessage, R.drawable.moments_base_error);
                break;
        }
    }


    /**
     * 设置一次加载类型，会覆盖掉本次的LoadType
     *
     * @param loadingType ,默认为none
     */
    protected void setOnceLoadingType(LoadingType loadingType) {
        onceLoadingType = loadingType;
    }

    /**
     * 显示默认加载进度条
     *
     * @param msg 提示的消息
     */
    protected void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new MomentsProgressDialog();
        }
        // Cancelling the dialog triggers cancelListener, which dismisses it and nulls the field.
        progressDialog.show(getActivity(), msg, cancelListener);
    }

    /**
     * 显示默认加载进度条
     *
     * @param msg 提示的消息
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new MomentsProgressDialog();
        }
        // The single cancelable flag is passed as both of the dialog's boolean arguments.
        progressDialog.show(getActivity(), msg, cancelable, cancelable, cancelListener);
    }

    private DialogInterface.OnCancelListener cancelListener = dialog -> dismissProgressDialog();

    /**
     * Besides closing the alert, this switches the status layout back to the content view.
     */
    public void dismissAlertDialog() {
        if (mStatusLayout != null) {
            mStatusLayout.showContentView();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }

    /**
     * 取消显示加载进度条
     */
    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void showLoadingLayout() {
        if (mStatusLayout != null) mStatusLayout.showLoadingView();
    }

    protected void showLoadingLayout(String loadingText) {
        if (mStatusLayout != null) mStatusLayout.showLoadingView(loadingText);
    }

    protected void showNoNetLayout(String netErrorText) {
        showNoNetLayout(netErrorText, R.drawable.moments_base_network_error);
    }

    /**
     * Falls back to a toast with the same text when there is no status layout; the image is then
     * ignored.
     */
    protected void showNoNetLayout(String netErrorText, @DrawableRes int netErrorImage) {
        if (mStatusLayout != null) {
            mStatusLayout.showNoNetWorkView(netErrorText, netErrorImage);
        } else {
            Toast.makeText(getActivity(), netErrorText, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showEmptyLayout(String emptyText) {
        showEmptyLayout(emptyText, R.drawable.moments_base_empty);
    }

    protected void showEmptyLayout(String emptyText, @DrawableRes int emptyImage) {
        if (mStatusLayout != null) {
            mStatusLayout.showEmptyView(emptyText, emptyImage);
        } else {
            Toast.makeText(getActivity(), emptyText, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showErrorLayout(String errorInfo) {
        showErrorLayout(errorInfo, R.drawable.moments_base_error);
    }

    protected void showErrorLayout(String errorInfo, @DrawableRes int errorImage) {
        if (mStatusLayout != null) {
            mStatusLayout.showErrorView(errorInfo, errorImage);
        } else {
            Toast.makeText(getActivity(), errorInfo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * After the loading overlay is hidden, the content view is shown. The other hide*Layout
     * methods do the same for their own overlay.
     */
    protected void hideLoadingLayout() {
        if (mStatusLayout != null) {
            mStatusLayout.hideStatusView(SwitchStatusLayoutManager.STATUS_LOADING);
            mStatusLayout.showContentView();
        }
    }

    protected void hideNoNetLayout() {
        if (mStatusLayout != null) {
            mStatusLayout.hideStatusView(SwitchStatusLayoutManager.STATUS_NO_NETWORK);
            mStatusLayout.showContentView();
        }
    }

    protected void hideEmptyLayout() {
        if (mStatusLayout != null) {
            mStatusLayout.hideStatusView(SwitchStatusLayoutManager.STATUS_EMPTY);
            mStatusLayout.showContentView();
        }
    }

    protected void hideErrorLayout() {
        if (mStatusLayout != null) {
            mStatusLayout.hideStatusView(SwitchStatusLayoutManager.STATUS_ERROR);
            mStatusLayout.showContentView();
        }
    }

    /**
     * The default retry clears the error overlay and calls initData again with the same provider.
     */
    protected void onErrorLayoutClick() {
        hideErrorLayout();
        initData(provider);
    }

    protected void onNoNetLayoutClick() {
        hideNoNetLayout();
        initData(provider);
    }

    protected void onEmptyLayoutClick() {
        hideEmptyLayout();
        initData(provider);
    }

    /**
     * 返回需要加载占位图的View
     */
    protected ViewGroup getErrorParentView() {
        return null;
    }

    /**
     * 初始化底部弹出框
     *
     * @param type 样式
     */
    private void initBottomDialog(BottomDialogType type) {
        // With BOTTOM_TYPE_NONE nothing is built and mBottomSheetDialog stays null, so
        // showBottomMenu and hideBottomMenu then throw.
        if (type == BottomDialogType.BOTTOM_TYPE_NONE) return;
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.moments_bottom_menu_dialog, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycleView);
        if (BottomDialogType.BOTTOM_TYPE_LIST == type) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else if (BottomDialogType.BOTTOM_TYPE_GIRD == type) {
            // The grid layout uses four columns; any type other than list or grid leaves the
            // RecyclerView without a layout manager.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        }
        mBottomMenuDialogAdapter = new BottomMenuDialogAdapter(recyclerView, mBottomMenuBeanList, getContext(), type);
        // The position is looked up in mBottomMenuBeanList, the same list the adapter was given.
        mBottomMenuDialogAdapter.setOnItemClickListener((v, position) -> onBottomMenuItemClick(mBottomMenuBeanList.get(position)));
        recyclerView.setAdapter(mBottomMenuDialogAdapter);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.setContentView(view);
    }

    /**
     * 显示底部菜单dialog
     */
    protected void showBottomMenu(List<BottomMenuBean> bottomMenuBeanList) {
        if (mBottomSheetDialog == null)
            throw new IllegalArgumentException("\nBottomMenuDialog未初始化，请先调用initBottomMenuDialog()方法，并返回True");
        // The shared list is cleared first and then refilled through the adapter, so only the new
        // items are shown.
        mBottomMenuBeanList.clear();
        mBottomMenuDialogAdapter.addAll(bottomMenuBeanList);
        mBottomSheetDialog.show();
    }

    /**
     * 隐藏底部菜单dialog
     */
    protected void hideBottomMenu() {
        if (mBottomSheetDialog == null)
            throw new IllegalArgumentException("\nBottomMenuDialog未初始化，请先调用initBottomMenuDialog()方法，并返回True");
        mBottomMenuBeanList.clear();
        // hide keeps the dialog instance for reuse; it is dismissed only in onDestroy.
        mBottomSheetDialog.hide();
    }

    /**
     * bottom menu item 点击事件处理
     *
     * @param menuBean BottomMenuBean
     */
    protected void onBottomMenuItemClick(BottomMenuBean menuBean) {
        // The default handler only logs the item name; subclasses override it to act on the click.
        Logger.d(String.format("bottom menu : %s click ,you‘d better override onBottomMenuItemClick（）and remove super", menuBean.getItemName()));
    }

    /**
     * 初始化数据的方法
     */
    protected abstract void initData(LifecycleProvider<Lifecycle.Event> provider);

    /**
     * 是否需要使用 eventBus
     */
    protected boolean initEventBus() {
        // Subclasses returning true must keep returning true, because onDestroy calls this again
        // to decide whether to unregister.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering depends on initEventBus again instead of on isRegistered.
        if (initEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Tears down the alert dialog, the status layout and the bottom sheet so they do not
        // outlive the fragment.
        dismissAlertDialog();
        if (mStatusLayout != null) {
            mStatusLayout.release();
        }
        if (mBottomSheetDialog != null) {
            mBottomSheetDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public void hideKeyboard(View v) {
        // Requires the fragment to be attached; getActivity() is used without a null check here.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideKeyboard() {
        // Returns quietly when the fragment is detached, and otherwise uses the window's decor
        // view token to close the keyboard.
        if (getActivity() == null) return;
        Window win = getActivity().getWindow();
        if (win != null) hideKeyboard(win.getDecorView());

    }

    public void showKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard as an implicit request rather than a forced one.
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideInputSoft() {
        // Only the focused view's window token is used; with no focused view nothing happens.
        // Focus is cleared before the keyboard is hidden.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            view.clearFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
