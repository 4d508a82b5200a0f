/*
 * Robolectric tests that run a fragment subclass inside a real activity and check what the base
 * fragment provides: the start order, a provider bound to the lifecycle, loading shown as a cover
 * or a dialog, error and empty status views with retry, toasts, alert and bottom-menu dialogs,
 * EventBus registration and the soft keyboard. Page logs its hook calls in its calls list and
 * reads static switches that each test sets before start(). setUp resets those switches and the
 * static moments source before every test, because statics carry over from one test to the next.
 * start() attaches Page with commitNow and then idles the main looper, so posted work has run
 * before any assert.
 */
package com.ralvalor.baselibrary.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ralvalor.baselibrary.R;
import com.ralvalor.baselibrary.base.bottommenu.BottomMenuBean;
import com.ralvalor.baselibrary.example.ExampleActivity;
import com.ralvalor.baselibrary.example.ExampleFragment;
import com.ralvalor.baselibrary.exception.MomentsBaseException;
import com.ralvalor.baselibrary.exception.ServerException;
import com.trello.rxlifecycle2.LifecycleProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import static com.ralvalor.baselibrary.base.BaseActivityTest.status;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

    /**
     * The fragment is built by start() with no arguments, so its hooks read static fields that a
     * test sets before calling start(). The calls list holds strings, menu beans and taps in
     * arrival order, so tests check its last entry or its size.
     */
    public static class Page extends ExampleFragment {
        static LoadingType loadingType;
        static BottomDialogType bottomType;
        static boolean withParent;
        static boolean eventBus;
        final List<Object> calls = new ArrayList<>();
        LifecycleProvider<Lifecycle.Event> initDataProvider;

        @Override
        protected void initView(View rootView, LayoutInflater inflater) {
            // Logs whether the provider is already set when initView runs; the first test expects
            // "provider true", so the provider must exist before initView.
            calls.add("initView, provider " + (provider != null));
            super.initView(rootView, inflater);
        }

        @Override
        protected void initData(LifecycleProvider<Lifecycle.Event> provider) {
            calls.add("initData");
            // Kept so a test can bind an observable to this provider and see it complete when the
            // fragment is removed.
            initDataProvider = provider;
            super.initData(provider);
        }

        @Override
        protected LoadingType getLoadingType() {
            return loadingType;
        }

        @Override
        protected BottomDialogType initBottomMenuDialog() {
            return bottomType;
        }

        @Override
        protected ViewGroup getErrorParentView() {
            // A null parent makes the base fragment behave as if it has no status layout; with
            // withParent false the tests expect toasts or nothing, and the content stays visible.
            return withParent ? super.getErrorParentView() : null;
        }

        @Override
        protected boolean initEventBus() {
            return eventBus;
        }

        @Override
        protected void onBottomMenuItemClick(BottomMenuBean bottomMenuBean) {
            calls.add(bottomMenuBean);
        }

        /**
         * Only receives events when initEventBus returned true, so only eventBusKeyboardAndToast
         * gets taps here.
         */
        @Subscribe
        public void onToolBarTap(OnToolBarTap tap) {
            calls.add(tap);
        }
    }

    private ExampleActivity activity;

    @Before
    public void setUp() {
        // Defaults: cover loading, no bottom menu, a status parent, no EventBus, and a moments
        // source that emits one item.
        Page.loadingType = LoadingType.LOAD_TYPE_COVER;
        Page.bottomType = BottomDialogType.BOTTOM_TYPE_NONE;
        Page.withParent = true;
        Page.eventBus = false;
        ExampleFragment.moments = Observable.just("今天的动态");
    }

    private Page start() {
        activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        Page page = new Page();
        // commitNow adds the fragment synchronously, so its view exists when start returns; idling
        // the looper then runs anything posted to the main thread.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.example_root, page).commitNow();
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static String content(Page page) {
        TextView moments = page.getView().findViewById(R.id.example_moments);
        // Gives null while the moments text is not VISIBLE, so null means a loading or status view
        // has taken the content's place.
        return moments.getVisibility() == View.VISIBLE ? moments.getText().toString() : null;
    }

    private static MomentsBaseException error(int code, String keyPath) {
        // The IOException is only a cause. The key path decides the route: "DEFAULT" is a content
        // load, and any other path is treated as a submit.
        MomentsBaseException ex = new MomentsBaseException(new IOException(), code);
        ex.errorMessage = "出错了";
        ex.setKeyPath(keyPath);
        return ex;
    }

    @Test
    public void startRunsInOrderWithProviderBoundToLifecycle() {
        Page page = start();
        assertEquals(Arrays.asList("initView, provider true", "initData"), page.calls);
        assertEquals("今天的动态", content(page));

        // Observable.never never finishes by itself, so completion after remove can only come from
        // the lifecycle binding.
        TestObserver<Object> request = Observable.never().compose(page.initDataProvider.bindToLifecycle()).test();
        request.assertNotComplete();
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        request.assertComplete();
    }

    @Test
    public void loadingFollowsLoadingType() {
        Page page = start();
        // With cover loading the text appears in the loading status view and the content is hidden
        // until hideLoading runs with the same key.
        page.showLoading("正在加载", "DEFAULT");
        assertEquals("正在加载", status(page.getView(), R.id.moments_status_loading));
        assertNull(content(page));
        page.hideLoading("DEFAULT");
        assertNull(status(page.getView(), R.id.moments_status_loading));
        assertEquals("今天的动态", content(page));

        // Switches the next showLoading to a ProgressDialog; the looper is idled so the dialog is
        // showing before ShadowDialog reads it.
        page.setOnceLoadingType(LoadingType.LOAD_TYPE_DIALOG);
        page.showLoading("正在加载", "DEFAULT");
        ShadowLooper.idleMainLooper();
        ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在加载", shadowOf(dialog).getMessage().toString());
        assertTrue(shadowOf(dialog).isCancelable());
        page.hideLoading("DEFAULT");
        assertFalse(dialog.isShowing());

        // Passing false gives a dialog that cannot be cancelled, while the dialog from showLoading
        // above could be.
        page.showProgressDialog("提交中", false);
        ShadowLooper.idleMainLooper();
        assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
    }

    @Test
    public void coverLoadingWithoutStatusLayoutShowsNothing() {
        Page.withParent = false;
        Page page = start();
        page.showLoading("正在加载", "DEFAULT");
        // No toast and no cover: cover loading without a status parent shows nothing, and the
        // content stays visible.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("今天的动态", content(page));
    }

    @Test
    public void failedLoadShowsNoNetworkViewAndRetryLoadsAgain() {
        // ConnectException puts the connect-failure text into the no-network view; clicking that
        // view loads again and reads the replaced static source.
        ExampleFragment.moments = Observable.error(new ConnectException());
        Page page = start();
        assertEquals("与服务器建立连接失败", status(page.getView(), R.id.moments_status_no_network));
        assertNull(content(page));

        ExampleFragment.moments = Observable.just("重试成功");
        page.getView().findViewById(R.id.moments_status_no_network).performClick();
        assertNull(status(page.getView(), R.id.moments_status_no_network));
        assertEquals("重试成功", content(page));
    }

    @Test
    public void errorsGoToErrorAndEmptyViewsOrToasts() {
        // Server code 10002 shows a fixed permission message in the error view rather than the
        // server's "forbidden" text.
        ExampleFragment.moments = Observable.error(new ServerException(10002, "forbidden"));
        Page page = start();
        assertEquals("没有该分类查看权限", status(page.getView(), R.id.moments_status_error));
        ExampleFragment.moments = Observable.just("重试成功");
        page.getView().findViewById(R.id.moments_status_error).performClick();
        assertEquals("重试成功", content(page));

        page.showEmptyLayout("还没有动态");
        assertEquals("还没有动态", status(page.getView(), R.id.moments_status_empty));
        page.getView().findViewById(R.id.moments_status_empty).performClick();
        assertEquals("initData", page.calls.get(page.calls.size() - 1));
        // Four entries: initView and initData from start, then one initData for each retry click,
        // on the error view and then on the empty view.
        assertEquals(4, page.calls.size());

        // a submit (any key path other than DEFAULT) is a toast, the content stays
        page.showError(error(1002, "moment/publish"));
        assertEquals("出错了", ShadowToast.getTextOfLatestToast());
        // 1002 is the connect-failure code; on a DEFAULT load it fills the no-network view, but
        // under a submit path it only toasts.
        assertNull(status(page.getView(), R.id.moments_status_no_network));
    }

    @Test
    public void withoutStatusLayoutContentErrorsAreToasts() {
        Page.withParent = false;
        Page page = start();
        // 1000 is the unknown-error code; with no status parent even a DEFAULT content error
        // becomes a toast.
        page.showError(error(1000, "DEFAULT"));
        assertEquals("出错了", ShadowToast.getTextOfLatestToast());
        assertEquals("今天的动态", content(page));
    }

    @Test
    public void alertDialogCallsItsListeners() {
        Page page = start();
        // Arguments: left text, right text, message, left listener, right listener and two flags;
        // with both flags false the dialog cannot be cancelled, as asserted below.
        page.showAlertDialog("取消", "删除", "删除这条动态？", v -> page.calls.add("left"), v -> page.calls.add("right"), false, false);
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("删除这条动态？", ((TextView) dialog.findViewById(R.id.tv_alert_message)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.findViewById(R.id.btn_alert_right).performClick();
        assertEquals("right", page.calls.get(page.calls.size() - 1));

        page.dismissAlertDialog();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bottomMenuClickGivesTheItem() {
        // A list type is needed, because with the default NONE both showBottomMenu and
        // hideBottomMenu throw, as the next test shows.
        Page.bottomType = BottomDialogType.BOTTOM_TYPE_LIST;
        Page page = start();
        BottomMenuBean delete = new BottomMenuBean(R.drawable.moments_back, "删除");
        page.showBottomMenu(Arrays.asList(new BottomMenuBean(R.drawable.moments_back, "编辑"), delete));
        ShadowLooper.idleMainLooper();
        BottomSheetDialog sheet = (BottomSheetDialog) ShadowDialog.getLatestDialog();
        RecyclerView rows = sheet.findViewById(R.id.recycleView);
        // One row per bean; clicking row 1 hands back that exact bean instance, not a copy.
        assertEquals(2, rows.getChildCount());
        rows.getChildAt(1).performClick();
        assertSame(delete, page.calls.get(page.calls.size() - 1));
        page.hideBottomMenu();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void bottomMenuWithoutTypeThrows() {
        Page page = start();
        // Even an empty list throws, so the check is on the dialog type, not on the items.
        assertThrows(IllegalArgumentException.class, () -> page.showBottomMenu(new ArrayList<>()));
        assertThrows(IllegalArgumentException.class, page::hideBottomMenu);
    }

    @Test
    public void eventBusKeyboardAndToast() {
        Page.eventBus = true;
        Page page = start();
        EventBus.getDefault().post(new OnToolBarTap());
        assertTrue(page.calls.get(page.calls.size() - 1) instanceof OnToolBarTap);
        assertTrue(EventBus.getDefault().isRegistered(page));

        EditText input = new EditText(activity);
        ((ViewGroup) page.getView()).addView(input);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        page.showKeyboard(input);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        page.hideKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        page.showKeyboard(input);
        // hideInputSoft is checked after the activity's current focus is set to the input, which
        // the hideKeyboard check above did without.
        shadowOf(activity).setCurrentFocus(input);
        page.hideInputSoft();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        page.showToast("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        // back from the back stack: the view is made again while the fragment lives on
        activity.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        int taps = page.calls.size();
        EventBus.getDefault().post(new OnToolBarTap());
        // Exactly one more entry after detach and attach means the fragment is still registered
        // and is not registered twice.
        assertEquals(taps + 1, page.calls.size());

        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // Removing the fragment unregisters it from the default bus.
        assertFalse(EventBus.getDefault().isRegistered(page));
    }
}
