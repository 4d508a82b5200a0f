/*
 * Fragment base that inflates a subclass layout and then, in order, builds a status overlay, an
 * optional bottom-sheet menu and an optional EventBus registration before calling initData with a
 * lifecycle provider made in onCreate. Loading callbacks from IBaseView, driven by BaseObserver,
 * pick a cover overlay, a progress dialog or nothing, from a one-shot override or the subclass
 * default. Errors keyed "DEFAULT" go to the overlay, or to a toast when there is no overlay;
 * errors with any other key are toasted. Clicking an error, empty or no-network view hides it and
 * runs initData again. onDestroy unregisters from EventBus, dismisses dialogs and releases the
 * overlay.
 */
package com.ralvalor.baselibrary.base;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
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

/**
 * fragment的基类
 */

public abstract class BaseFragment extends RxFragment implements IBaseView {
    /**
     * Created on first showAlertDialog and reused after that; dismissAlertDialog sets it back to
     * null, so the next show builds a new dialog.
     */
    protected MomentsAlertDialog alertDialog;
    /**
     * Same lazy pattern as alertDialog: made on first show, set to null by dismissProgressDialog
     * and by the cancel listener.
     */
    private MomentsProgressDialog progressDialog = null;

    /**
     * Assigned only when getErrorParentView returns a view, and every overlay method checks it for
     * null. Without it, show methods fall back to toasts and hide methods do nothing.
     */
    private SwitchStatusLayoutManager mStatusLayout;

    //底部菜单BottomSheetDialog相关
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Exists only when initBottomMenuDialog returns a type other than BOTTOM_TYPE_NONE.
     */
    private BottomMenuDialogAdapter mBottomMenuDialogAdapter;
    /**
     * Given to the adapter when it is built and read by the item click handler by position; both
     * showBottomMenu and hideBottomMenu clear it.
     */
    private List<BottomMenuBean> mBottomMenuBeanList = new ArrayList<>();

    /**
     * One-shot override of getLoadingType. BOTTOM-style NONE means "unset" here, so NONE itself
     * can't be forced this way; hideLoading resets it after one show/hide pair.
     */
    private LoadingType onceLoadingType = LoadingType.LOAD_TYPE_NONE;

    /**
     * 获取根布局ID
     */
    @LayoutRes
    protected abstract int getRootView();

    /**
     * 初始化控件
     */
    protected abstract void initView(View rootView, LayoutInflater inflater);

    /**
     * 初始化数据源
     */
    protected abstract void initData(LifecycleProvider<Lifecycle.Event> provider);

    /**
     * Set in onCreate, which runs before onCreateView, so initData and the retry handlers receive
     * a non-null provider.
     */
    protected LifecycleProvider<Lifecycle.Event> provider;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 双button对话框
     */
    protected void showAlertDialog(String leftText, String rightText, String msg, View.OnClickListener leftListenter, View.OnClickListener rightListener) {
        // Both cancel flags are true, so an outside tap and the back button each dismiss the
        // dialog.
        showAlertDialog(leftText, rightText, msg, leftListenter, rightListener, true, true);
    }

    /**
     * 单button对话框,默认能取消
     */
    protected void showAlertDialog(String rightText, String msg, View.OnClickListener rightListener) {
        // Both cancel flags are true, as in the two-button form.
        showAlertDialog(rightText, msg, rightListener, true, true);
    }

    /**
     * 单button对话框
     * @param cancelTouch 点击边缘取消
     * @param cancelAble 是否可点击返回键取消
     */
    protected void showAlertDialog(String rightText, String msg, View.OnClickListener rightListener, boolean cancelTouch, boolean cancelAble) {
        if (null == alertDialog) {
            alertDialog = new MomentsAlertDialog();
        }
        alertDialog.show(getActivity(), rightText, msg, rightListener, cancelTouch, cancelAble);
    }

    /**
     * 双button对话框
     * @param cancelTouch 点击边缘取消
     * @param cancelAble 是否可点击返回键取消
     */
    protected void showAlertDialog(String leftText, String rightText, String msg, View.OnClickListener leftListenter, View.OnClickListener rightListener, boolean cancelTouch, boolean cancelAble) {
        if (null == alertDialog) {
            alertDialog = new MomentsAlertDialog();
        }
        alertDialog.show(getActivity(), leftText, rightText, msg, leftListenter, rightListener, cancelTouch, cancelAble);
    }

    /**
     * Order matters: initView runs before initErrorLayout, so getErrorParentView can return a view
     * the subclass found in rootView, and initData runs last, once the overlay and menu exist.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getRootView(), container, false);
        initView(rootView, inflater);

        //初始化异常布局，如果没设置父布局，则不生成相关
        initErrorLayout();

        //底部菜单初始化
        initBottomDialog(initBottomMenuDialog());

        //判断是否需要通信注册
        // The view is made again when the fragment comes back from the back stack, without an
        // onDestroy in between, so it is registered only once; onDestroy unregisters it.
        if (initEventBus() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initData(provider);
        return rootView;
    }

    /**
     * The three click listeners send overlay taps to overridable handlers, whose defaults hide the
     * view and run initData again.
     */
    private void initErrorLayout() {
        StatusLayoutManager.Builder builder = new StatusLayoutManager.Builder();
        builder.addErrorClickListener(view -> {
            onErrorLayoutClick();
        });
        builder.addEmptyClickListener(view -> {
            onEmptyLayoutClick();
        });
        builder.addNoNetWorkClickListener(view -> {
            onNoNetLayoutClick();
        });

        // getErrorParentView is called twice, once for the test and once for registration, so an
        // override should return the same view both times.
        if (getErrorParentView() != null) {
            mStatusLayout = new StatusLayoutManager(builder).regist(getErrorParentView());
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creating the provider here, before any view exists, makes it available to onCreateView.
        initProvider();
    }

    /**
     * 子类若加载布局，则需要配置加载样式
     */
    protected LoadingType getLoadingType() {
        // The default NONE makes showLoading and hideLoading only log.
        return LoadingType.LOAD_TYPE_NONE;
    }

    /**
     * 子类若需要使用底部菜单，则需要制定底部菜单样式
     */
    protected BottomDialogType initBottomMenuDialog() {
        // The default NONE skips menu setup, and showBottomMenu then throws.
        return BottomDialogType.BOTTOM_TYPE_NONE;
    }

    /**
     * 初始化provider
     */
    private void initProvider() {
        // Binds the provider to this fragment's lifecycle events.
        provider = AndroidLifecycle.createLifecycleProvider(this);
    }

    /**
     * Example: the subclass default is COVER and setOnceLoadingType(DIALOG) was called. The next
     * showLoading shows a dialog, hideLoading dismisses it and resets the override, and later
     * loads use COVER again.
     */
    private LoadingType getRealLoadingType() {
        if (onceLoadingType == LoadingType.LOAD_TYPE_NONE) {
            return getLoadingType();
        }
        return onceLoadingType;
    }

    @Override
    public void showLoading(String msg, String key) {
        // The key is not used here; msg goes to the overlay or to the dialog.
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
    public void hideLoading(String key) {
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
        // Reset after every hide, whatever the mode was, so the override never outlives one
        // request.
        onceLoadingType = LoadingType.LOAD_TYPE_NONE;
    }

    /**
     * Both loading forms are cleared first, whichever one was showing.
     */
    @Override
    public void showError(MomentsBaseException ex) {
        hideLoadingLayout();
        dismissProgressDialog();

        // BaseObserver tags requests made without a path with "DEFAULT", and their errors go to
        // the page overlay. Requests made with their own path get a toast instead.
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
        // Network, HTTP and timeout codes show the no-network view; every other code shows the
        // generic error view.
        switch (ex.code) {
            case ErrorMapping.NETWORD_ERROR:
            case ErrorMapping.HTTP_ERROR:
            case ErrorMapping.HTTP_TIME_OUT_ERROR:
                showNoNetLayout(ex.errorMessage);
                break;
            default:
                showErrorLayout(ex.errorMessage);
                break;
        }
    }

    /**
     * Call this before the request subscribes; the value lasts until the next hideLoading.
     */
    protected void setOnceLoadingType(LoadingType loadingType) {
        onceLoadingType = loadingType;
    }

    protected void showProgressDialog(String msg) {
        if (progressDialog == null)
            progressDialog = new MomentsProgressDialog();
        progressDialog.show(getActivity(), msg, cancelListener);
    }

    /**
     * The same cancelable flag is passed for both cancel options of the dialog.
     */
    public void showProgressDialog(String msg, boolean cancelable) {
        if (progressDialog == null)
            progressDialog = new MomentsProgressDialog();
        progressDialog.show(getActivity(), msg, cancelable, cancelable, cancelListener);
    }

    /**
     * On cancel, the reference is set to null so that the next show builds a new dialog.
     */
    private DialogInterface.OnCancelListener cancelListener = dialog -> dismissProgressDialog();

    /**
     * Besides closing the dialog, this switches the overlay back to the content view.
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

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void showLoadingLayout() {
        if (mStatusLayout != null) {
            mStatusLayout.showLoadingView();
        }
    }

    protected void showLoadingLayout(String loadingText) {
        if (mStatusLayout != null) {
            mStatusLayout.showLoadingView(loadingText);
        }
    }

    /**
     * With no overlay registered, the text is shown as a short toast.
     */
    protected void showNoNetLayout(String netErrorText) {
        if (mStatusLayout != null) {
            mStatusLayout.showNoNetWorkView(netErrorText);
        } else {
            Toast.makeText(getActivity(), netErrorText, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showEmptyLayout(String emptyText) {
        if (mStatusLayout != null) {
            mStatusLayout.showEmptyView(emptyText);
        } else {
            Toast.makeText(getActivity(), emptyText, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showErrorLayout(String errorInfo) {
        if (mStatusLayout != null) {
            mStatusLayout.showErrorView(errorInfo);
        } else {
            Toast.makeText(getActivity(), errorInfo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Hides only the loading status and then shows the content view; the other hide methods follow
     * the same pattern for their own status.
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
     * Retry pattern shared by the three click handlers: hide the status view and call initData
     * again with the same provider, so initData must cope with being called more than once.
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
     * 覆写此方法设置自己所有的父容器
     *
     * @return 根节点
     */
    protected ViewGroup getErrorParentView() {
        return null;
    }

    /**
     * 初始化底部的menu，设置menu样式
     *
     * @param type 子类在使用此功能前需要进行初始化
     */
    private void initBottomDialog(BottomDialogType type) {
        // NONE leaves both the dialog and the adapter null.
        if (type == BottomDialogType.BOTTOM_TYPE_NONE) {
            return;
        }
        mBottomSheetDialog = new BottomSheetDialog(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent because the view becomes the dialog's content through
        // setContentView.
        View view = inflater.inflate(R.layout.moments_bottom_menu_dialog, null);
        RecyclerView recyclerView = view.findViewById(R.id.recycleView);
        if (BottomDialogType.BOTTOM_TYPE_LIST == type) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else if (BottomDialogType.BOTTOM_TYPE_GIRD == type) {
            // The grid form uses four columns.
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        }
        mBottomMenuDialogAdapter = new BottomMenuDialogAdapter(recyclerView, mBottomMenuBeanList, getContext(), type);
        // The tapped position is looked up in mBottomMenuBeanList, which is the list the adapter
        // was built with.
        mBottomMenuDialogAdapter.setOnItemClickListener((v, position) -> onBottomMenuItemClick(mBottomMenuBeanList.get(position)));
        recyclerView.setAdapter(mBottomMenuDialogAdapter);
        mBottomSheetDialog.setCanceledOnTouchOutside(true);
        mBottomSheetDialog.setContentView(view);
    }

    /**
     * 显示底部菜单
     */
    protected void showBottomMenu(List<BottomMenuBean> bottomMenuBeanList) {
        // Thrown when initBottomMenuDialog returned BOTTOM_TYPE_NONE, so no dialog was built.
        if (mBottomSheetDialog == null) {
            throw new IllegalArgumentException("\nBottomMenuDialog未初始化，请先调用initBottomMenuDialog()方法，并返回True");
        }
        // Clearing before addAll replaces the previous menu items instead of appending to them.
        mBottomMenuBeanList.clear();
        mBottomMenuDialogAdapter.addAll(bottomMenuBeanList);
        mBottomSheetDialog.show();
    }

    protected void hideBottomMenu() {
        if (mBottomSheetDialog == null) {
            throw new IllegalArgumentException("\nBottomMenuDialog未初始化，请先调用initBottomMenuDialog()方法，并返回True");
        }
        mBottomMenuBeanList.clear();
        // hide rather than dismiss keeps the dialog reusable for the next showBottomMenu;
        // onDestroy dismisses it.
        mBottomSheetDialog.hide();
    }

    /**
     * 底部菜单点击回调
     */
    protected void onBottomMenuItemClick(BottomMenuBean bottomMenuBean) {
        Logger.d(String.format("bottom menu : %s click ,you‘d better override onBottomMenuItemClick（）and remove super", bottomMenuBean.getItemName()));
    }

    /**
     * Override to return true. It is read in both onCreateView and onDestroy, so it should return
     * the same value each time.
     */
    protected boolean initEventBus() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //判断是否需要通信注册
        if (initEventBus()) {
            EventBus.getDefault().unregister(this);
        }
        // Also returns the overlay to the content view before the overlay is released below.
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
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The view's window token chooses which window's soft keyboard is hidden.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideKeyboard() {
        Activity attachedActivity = getActivity();
        // When the fragment is detached there is no window to act on, so the method returns
        // without doing anything.
        if (attachedActivity == null) {
            return;
        }
        Window window = attachedActivity.getWindow();
        if (window != null) {
            hideKeyboard(window.getDecorView());
        }

    }

    public void showKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it.
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }


    public void hideInputSoft() {
        // Focus is cleared before hiding so the field doesn't keep its caret; when nothing has
        // focus, nothing is done.
        View currentFocus = getActivity().getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();

            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
        }
    }
}
