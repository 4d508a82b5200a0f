/*
 * Base screen that runs a fixed setup sequence in onCreate and gives subclasses shared helpers for
 * titles, loading indicators, status layouts, dialogs, the soft keyboard and an optional bottom
 * menu. Subclasses supply the layout, view setup and data loading through abstract hooks, and opt
 * into extra features by overriding small hook methods. Loading is shown as nothing, a cover
 * layout or a progress dialog, chosen per screen or for a single request. Errors become a
 * no-network or error status view, and tapping any status view hides it and reruns initData.
 * onDestroy tears down what onCreate set up.
 */
package com.ralvalor.baselibrary.base;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.immersionbar.ImmersionBar;
import com.orhanobut.logger.Logger;
import com.trello.lifecycle2.android.lifecycle.AndroidLifecycle;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;
import com.ralvalor.baselibrary.R;
import com.ralvalor.baselibrary.base.bottommenu.BottomMenuBean;
import com.ralvalor.baselibrary.base.bottommenu.BottomMenuDialogAdapter;
import com.ralvalor.baselibrary.constant.MomentsConstants;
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
 * @Description: 基类Activity
 */
public abstract class BaseActivity extends RxAppCompatActivity implements IBaseView {
    /**
     * Request code passed to startActivityForResult when showPermissionDeniedDialog opens the
     * app's system settings page.
     */
    protected static final int SETTING_REQUEST = 1;
    protected TextView centerTitle;
    protected TextView leftTitle;
    /**
     * Created lazily on first show and set back to null on dismiss, so the next show builds a
     * fresh dialog.
     */
    private MomentsProgressDialog progressDialog = null;
    protected MomentsAlertDialog alertDialog;
    /**
     * Stays null unless getErrorParentView returns a view; every show and hide helper checks it,
     * and the show helpers fall back to a Toast.
     */
    private SwitchStatusLayoutManager statusLayout;
    /**
     * rx生命周期管理，可直接使用provider进行rx生命周期绑定
     */
    protected LifecycleProvider<Lifecycle.Event> provider;
    protected Toolbar toolbar;
    /**
     * 底部菜单Dialog
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * 底部菜单适配器
     */
    private BottomMenuDialogAdapter bottomMenuDialogAdapter;
    /**
     * 底部菜单列表数据
     */
    private List<BottomMenuBean> bottomMenuBeanList = new ArrayList<>();

    /**
     *  title监听
     */
    private OnTitleClickListener listener;



    /**
     * The order matters: provider is created first so initData never receives null; preGetRootView
     * runs before the layout is set; toolbar lookups need the content view in place; the status
     * layout exists before initData, so loading or error calls made inside initData can reach it.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initProvider();
        preGetRootView(savedInstanceState);
        setContentView(getRootView());
        initToolBar();
        initView();
        initBottomDialog(initBottomMenuDialog());
        initErrorLayout();
        initData(provider);
        // initEventBus is read again in onDestroy to decide on unregistering, so it must return
        // the same value both times.
        if (initEventBus()) EventBus.getDefault().register(this);

    }

    protected abstract void initData(LifecycleProvider<Lifecycle.Event> provider);

    /**
     * Each status view's click is routed to an overridable handler, which by default hides that
     * view and calls initData again.
     */
    private void initErrorLayout() {
        StatusLayoutManager.Builder builder = new StatusLayoutManager.Builder();
        builder.addErrorClickListener(view -> onErrorLayoutClick());
        builder.addEmptyClickListener(view -> onEmptyLayoutClick());
        builder.addNoNetWorkClickListener(view -> onNoNetLayoutClick());

        // getErrorParentView is called twice here and must return the same view both times.
        if (getErrorParentView() != null) {
            statusLayout = new StatusLayoutManager(builder).regist(getErrorParentView());
            statusLayout.showContentView();
        }
    }

    private void initToolBar() {
        toolbar = findViewById(R.id.toolbar);
        centerTitle = findViewById(R.id.tv_title);
        leftTitle = findViewById(R.id.tv_title_left);
        // A screen can drop the back button through ignoreNavigationButton; the toolbar's own
        // title is emptied so only the custom title TextViews show text.
        if (toolbar != null && !ignoreNavigationButton()) {
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.moments_back);
            toolbar.setNavigationOnClickListener(v -> onToolBarNavigationClick());
            toolbar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Two taps less than 1000 ms apart count as a double tap. For taps at 5000 ms
                    // and 5600 ms the gap is 600, which triggers it; a third tap at 6200 ms also
                    // triggers, because lastClickTime moves on every tap.
                    long time = System.currentTimeMillis();
                    if (time - lastClickTime < DOUBLE_TIME) {
                        onToolBarDoubleTap();
                        EventBus.getDefault().post(new OnToolBarTap());
                    }
                    lastClickTime = time;
                }
            });
        }
        // Immersive status-bar padding is applied whenever a toolbar exists, even when the
        // navigation button is ignored.
        if (toolbar != null)
            ImmersionBar.with(this).titleBar(toolbar).init();

        // TITLE_GRAVITY: 1 居中标题，0 居左标题
        if (centerTitle != null && MomentsConstants.TITLE_GRAVITY == TitleGravity.GRAVITY_CENTER) {
            centerTitle.setVisibility(View.VISIBLE);
            leftTitle.setVisibility(View.GONE);
            centerTitle.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onTitleClick();
                }
            });
        }

        if (leftTitle != null && centerTitle != null && MomentsConstants.TITLE_GRAVITY == TitleGravity.GRAVITY_LEFT) {
            centerTitle.setVisibility(View.GONE);
            leftTitle.setVisibility(View.VISIBLE);
          leftTitle.setOnClickListener(view -> {
                if (listener != null) {
                    listener.onTitleClick();
                }
            });
        }

    }

    /**
     * Static, so the double-tap timer is shared by every instance of every subclass.
     */
    private static long lastClickTime = 0;
    private static final long DOUBLE_TIME = 1000;

    protected void onToolBarDoubleTap() {
        Logger.d("onToolBarDoubleTap");
    }

    /**
     * Any gravity value other than GRAVITY_LEFT writes to the centered title.
     */
    protected void setMomentsTitle(String title){
        if (MomentsConstants.TITLE_GRAVITY == TitleGravity.GRAVITY_LEFT){
            leftTitle.setText(title);
        }else {
            centerTitle.setText(title);
        }
    }

    protected TextView getTitleTextView(){
        if (MomentsConstants.TITLE_GRAVITY == TitleGravity.GRAVITY_LEFT){
            return leftTitle;
        }else {
            return centerTitle;
        }
    }

    /**
     * The arguments are passed as relative start, top, end and bottom, so left becomes the start
     * drawable and right the end drawable.
     */
    protected void setMomentsTitleCompoundDrawables(Drawable top,Drawable right,Drawable botton,Drawable left, int drawablePadding){
        if (MomentsConstants.TITLE_GRAVITY == TitleGravity.GRAVITY_LEFT){
            leftTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(left,top,right,botton);
            leftTitle.setCompoundDrawablePadding(drawablePadding);
        }else {
            centerTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(left,top,right,botton);
            centerTitle.setCompoundDrawablePadding(drawablePadding);
        }
    }


    private void initProvider() {
        provider = AndroidLifecycle.createLifecycleProvider(this);
    }

    /**
     * 提供早于getRootView()的初始化代码
     *
     * @param savedInstanceState 状态存储
     */
    protected void preGetRootView(Bundle savedInstanceState) {

    }

    /**
     * 忽略导航按钮(不显示toolbar上的返回按钮)
     */
    protected boolean ignoreNavigationButton() {
        return false;
    }

    /**
     * 当前Activity默认的加载类型
     */
    protected LoadingType getLoadingType() {
        return LoadingType.LOAD_TYPE_NONE;

    }

    /**
     * 状态布局所在的父布局，返回null时不使用状态布局
     */
    protected ViewGroup getErrorParentView() {
        return null;
    }

    /**
     * 点击了toolBar导航按钮
     */
    protected void onToolBarNavigationClick() {
        finish();
    }

    protected abstract void initView();

    @LayoutRes
    protected abstract int getRootView();

    /**
     * One-shot override of the loading style. NONE means there is no override, and hideLoading
     * resets it to NONE.
     */
    private LoadingType onceLoadingType = LoadingType.LOAD_TYPE_NONE;

    /**
     * With no override, the screen default from getLoadingType is used. For example, if
     * setOnceLoadingType(LOAD_TYPE_DIALOG) was called, the dialog wins even when the default is
     * COVER.
     */
    private LoadingType getRealLoadingType() {
        if (onceLoadingType == LoadingType.LOAD_TYPE_NONE) {
            return getLoadingType();
        } else {
            return onceLoadingType;
        }
    }

    @Override
    public void showLoading(String msg, String key) {
        // The same resolved type must be seen here and in hideLoading, so the one-shot value is
        // cleared only after hiding.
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

    protected void showAlertDialog(String leftText, String rightText, String msg, View.OnClickListener leftListenter, View.OnClickListener rightListener) {
        showAlertDialog(leftText, rightText,msg, leftListenter,rightListener, true, true);
    }

    protected void showAlertDialog( String rightText,String msg, View.OnClickListener rightListener) {
        showAlertDialog(rightText, msg,rightListener, true, true);
    }

    /**
     * The alert dialog instance is reused across calls until dismissAlertDialog sets it to null.
     */
    protected void showAlertDialog(String rightText,String msg, View.OnClickListener rightListener, boolean cancelTouch, boolean cancelAble) {
        if (null == alertDialog)
            alertDialog = new MomentsAlertDialog();
        alertDialog.show(this, rightText,msg, rightListener, cancelTouch, cancelAble);
    }


    protected void showAlertDialog(String leftText, String rightText, String msg, View.OnClickListener leftListenter, View.OnClickListener rightListener, boolean cancelTouch, boolean cancelAble) {
        if (null == alertDialog)
            alertDialog = new MomentsAlertDialog();
        alertDialog.show(this, leftText, rightText,msg, leftListenter,rightListener, cancelTouch, cancelAble);
    }





    @Override
    public void hideLoading(String key) {
        // The switch resolves the type again, so changing getLoadingType between show and hide
        // would hide a different indicator from the one that was shown.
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
        // Clearing here means the next showLoading falls back to the screen default.
        onceLoadingType =LoadingType.LOAD_TYPE_NONE;
    }

    /**
     * Must be called before showLoading; the value lasts until the next hideLoading.
     */
    protected void setOnceLoadingType(LoadingType loadingType){
        this.onceLoadingType=loadingType;
    }


    @Override
    public void showError(MomentsBaseException ex) {
        // Both loading forms are cleared whatever the loading type was. These calls also show the
        // content view, after which the switch shows the matching status view.
        hideLoadingLayout();
        dismissProgressDialog();
        // Network, HTTP and timeout codes show the no-network view; every other code shows the
        // generic error view. Without a status layout, both paths show a Toast.
        switch (ex.code) {
            // 网络连接类错误
            case ErrorMapping.NETWORD_ERROR:
            case ErrorMapping.HTTP_ERROR:
            case ErrorMapping.HTTP_TIME_OUT_ERROR:
                showNoNetLayout(ex.errorMessage);
                break;
            default:
                showErrorLayout(ex.errorMessage);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * 显示默认加载等待Dialog
     */
    protected void showProgressDialog(String msg) {
        if (progressDialog == null) {
            progressDialog = new MomentsProgressDialog();
        }
        // cancelListener dismisses the dialog and clears the field when the user cancels it.
        progressDialog.show(this, msg, cancelListener);
    }


    public void showProgressDialog(String msg, boolean cancelable) {
        if (progressDialog == null) {
            progressDialog = new MomentsProgressDialog();
        }
        // The single cancelable flag is passed for both cancel options of the dialog.
        progressDialog.show(this, msg, cancelable, cancelable, cancelListener);
    }


    /**
     * This also switches the status layout back to content, so any status view on screen is
     * replaced. onDestroy and showError both rely on it.
     */
    public void dismissProgressDialog() {
        if (statusLayout != null) {
            statusLayout.showContentView();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;

        }

    }
    /**
     * Like dismissProgressDialog, this resets the status layout to content and clears the field so
     * the next alert creates a new dialog.
     */
    public void dismissAlertDialog() {
        if (statusLayout != null) {
            statusLayout.showContentView();
        }
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }



    /**
     * 默认进度中取消消息
     */
    private DialogInterface.OnCancelListener cancelListener = dialog -> dismissProgressDialog();


    protected void showLoadingLayout() {
        if (statusLayout != null) {
            statusLayout.showLoadingView();
        } else {
            Toast.makeText(this, "加载数据", Toast.LENGTH_SHORT).show();
        }
    }

    protected void showLoadingLayout(String loadingText) {
        if (statusLayout != null) {
            statusLayout.showLoadingView(loadingText);
        } else {
            Toast.makeText(this, loadingText, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showNoNetLayout(String netErrorText) {
        if (statusLayout != null) {
            statusLayout.showNoNetWorkView(netErrorText);
        } else {
            Toast.makeText(this, netErrorText, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showEmptyLayout(String emptyText) {
        if (statusLayout != null) {
            statusLayout.showEmptyView(emptyText);
        } else {
            Toast.makeText(this, emptyText, Toast.LENGTH_SHORT).show();
        }
    }

    protected void showErrorLayout(String errorInfo) {
        if (statusLayout != null) {
            statusLayout.showErrorView(errorInfo);
        } else {
            Toast.makeText(this, errorInfo, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Each hide helper removes one kind of status view and then shows the content; all of them do
     * nothing without a status layout.
     */
    protected void hideLoadingLayout() {
        if (statusLayout != null) {
            statusLayout.hideStatusView(SwitchStatusLayoutManager.STATUS_LOADING);
            statusLayout.showContentView();
        }
    }

    protected void hideNoNetLayout() {
        if (statusLayout != null) {
            statusLayout.hideStatusView(SwitchStatusLayoutManager.STATUS_NO_NETWORK);
            statusLayout.showContentView();
        }
    }

    protected void hideEmptyLayout() {
        if (statusLayout != null) {
            statusLayout.hideStatusView(SwitchStatusLayoutManager.STATUS_EMPTY);
            statusLayout.showContentView();
        }
    }

    protected void hideErrorLayout() {
        if (statusLayout != null) {
            statusLayout.hideStatusView(SwitchStatusLayoutManager.STATUS_ERROR);
            statusLayout.showContentView();
        }
    }

    /**
     * This is the default retry. An override that skips initData loses the retry on tapping the
     * status view.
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

    protected boolean initEventBus() {
        return false;
    }

    /**
     * Cleanup mirrors onCreate: dialogs are dismissed, EventBus is unregistered under the same
     * flag, the status layout is released and the bottom sheet is dismissed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissProgressDialog();
        dismissAlertDialog();
        if (initEventBus()) EventBus.getDefault().unregister(this);
        if (statusLayout != null) {
            statusLayout.release();
        }
        if (bottomSheetDialog != null) bottomSheetDialog.dismiss();
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this,msg,Toast.LENGTH_SHORT).show();
    }


    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * The decor view supplies a window token even when no view has focus.
     */
    public void hideKeyboard() {
        if (getWindow() != null) {
            hideKeyboard(getWindow().getDecorView());
        }
    }

    /**
     * 显示输入法
     *
     * @param et 软键盘要输入的输入框
     */
    public void showKeyboard(EditText et) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Focus is cleared before hiding. Nothing happens when no view is focused.
     */
    public void hideInputSoft() {
        View v = getCurrentFocus();
        if (v != null) {
            v.clearFocus();
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 跳转到系统设置
     *
     * @param messageResId 提示框内容
     */
    protected void showPermissionDeniedDialog(@StringRes int messageResId) {
        // The alert cannot be cancelled by touch or back, so the user must confirm. Confirming
        // opens this app's details page in system settings through a package URI.
        showAlertDialog("确定", this.getResources().getString(messageResId), view -> {
            dismissAlertDialog();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", this.getPackageName(), null);
            intent.setData(uri);
            this.startActivityForResult(intent, SETTING_REQUEST);
        }, false, false);
    }

    public void setOnTitleClickListener(OnTitleClickListener listener){
        this.listener = listener;
    }

    public interface OnTitleClickListener{
        void onTitleClick();
    }

    /**
     * 初始化底部菜单，不需要底部菜单的子类可以不复写方法
     */
    protected BottomDialogType initBottomMenuDialog() {
        return BottomDialogType.BOTTOM_TYPE_NONE;
    }

    /**
     * 初始化底部菜单
     */
    private void initBottomDialog(BottomDialogType bottomDialogType) {
        // NONE leaves bottomSheetDialog null, so showBottomMenu and hideBottomMenu throw for such
        // screens.
        if (bottomDialogType == BottomDialogType.BOTTOM_TYPE_NONE) {
            return;
        }
        bottomSheetDialog = new BottomSheetDialog(this);
        LayoutInflater inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.moments_bottom_menu_dialog, null);
        RecyclerView recyclerView = dialogView.findViewById(R.id.recycleView);

        if (BottomDialogType.BOTTOM_TYPE_LIST == bottomDialogType) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        } else if (BottomDialogType.BOTTOM_TYPE_GIRD == bottomDialogType) {
            // The grid style lays items out four per row.
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        }


        // The adapter receives the field list and the application context; item taps are forwarded
        // by position to onBottomMenuItemClick.
        bottomMenuDialogAdapter = new BottomMenuDialogAdapter(recyclerView, bottomMenuBeanList, getApplicationContext(), bottomDialogType);
        bottomMenuDialogAdapter.setOnItemClickListener((v, position) -> {
            onBottomMenuItemClick(position);
        });
        recyclerView.setAdapter(bottomMenuDialogAdapter);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.setContentView(dialogView);
    }

    /**
     * 显示底部菜单
     */
    protected void showBottomMenu(List<BottomMenuBean> bottomMenuBeanList) {
        // Throws IllegalArgumentException when initBottomMenuDialog returned NONE, because no
        // dialog was built.
        if (bottomSheetDialog == null) {
            throw new IllegalArgumentException("\nBottomMenuDialog未初始化，请先调用initBottomMenuDialog()方法，并返回对应Type");
        }
        // Existing items are cleared before the new ones are added, and the adapter is notified so
        // the list redraws before the sheet opens.
        this.bottomMenuBeanList.clear();
        bottomMenuDialogAdapter.addAll(bottomMenuBeanList);
        bottomMenuDialogAdapter.notifyDataSetChanged();

        bottomSheetDialog.show();
    }

    /**
     * 隐藏底部菜单
     */
    protected void hideBottomMenu() {
        if (bottomSheetDialog == null) {
            throw new IllegalArgumentException("\nBottomMenuDialog未初始化，请先调用initBottomMenuDialog()方法，并返回对应Type");
        }
        // The sheet is hidden rather than dismissed, so the same dialog is reused for the next
        // showBottomMenu and is only dismissed in onDestroy.
        bottomMenuBeanList.clear();
        bottomSheetDialog.hide();
    }

    /**
     * 底部菜单item点击
     *
     * @param position 点击的位置
     */
    protected void onBottomMenuItemClick(int position) {
        // The default only shows a Toast with the tapped position; override this to act on the
        // item.
        Toast.makeText(this, "bottom menu: " + position, Toast.LENGTH_SHORT).show();
    }
}
