/*
 * Robolectric tests of BaseActivity, driven through Screen, an ExampleActivity subclass whose
 * hooks return static settings and which records hook calls, menu clicks and events in calls. Each
 * test sets the statics and starts a fresh activity with start. It then checks startup order,
 * toolbar and title setup, loading, status views and alert dialogs, bottom menus, EventBus
 * registration, and keyboard and toast helpers. setUp resets the statics and the global title
 * gravity before each test, as they outlive an activity. Dialogs are read through latestDialog,
 * which idles the main looper first.
 */
package com.ralvalor.baselibrary.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.arch.lifecycle.Lifecycle;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvalor.baselibrary.R;
import com.ralvalor.baselibrary.base.bottommenu.BottomMenuBean;
import com.ralvalor.baselibrary.constant.MomentsConstants;
import com.ralvalor.baselibrary.example.ExampleActivity;
import com.ralvalor.baselibrary.exception.MomentsBaseException;
import com.trello.rxlifecycle2.LifecycleProvider;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import static java.lang.Thread.sleep;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * The settings are static because BaseActivity calls these hooks while the activity is being
     * created, before a test holds the instance.
     */
    public static class Screen extends ExampleActivity {
        static LoadingType loadingType;
        static BottomDialogType bottomType;
        static boolean withParent;
        static boolean ignoreNavigation;
        static boolean eventBus;
        /**
         * Holds hook names in call order, bottom-menu positions and received OnToolBarTap events;
         * after a plain start it holds three entries.
         */
        final List<Object> calls = new ArrayList<>();
        LifecycleProvider<Lifecycle.Event> initDataProvider;

        @Override
        protected void preGetRootView(Bundle savedInstanceState) {
            calls.add("preGetRootView");
        }

        @Override
        protected void initView() {
            // Records whether the action bar already exists when initView runs; the startup test
            // expects true.
            calls.add("initView, action bar " + (getSupportActionBar() != null));
            super.initView();
        }

        @Override
        protected void initData(LifecycleProvider<Lifecycle.Event> provider) {
            calls.add("initData");
            initDataProvider = provider;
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
            // With null, the tests expect toasts instead of status views.
            return withParent ? findViewById(R.id.example_root) : null;
        }

        @Override
        protected boolean ignoreNavigationButton() {
            return ignoreNavigation;
        }

        @Override
        protected boolean initEventBus() {
            return eventBus;
        }

        @Override
        protected void onToolBarDoubleTap() {
            calls.add("doubleTap");
        }

        @Override
        protected void onBottomMenuItemClick(int position) {
            calls.add(position);
        }

        /**
         * EventBus delivers OnToolBarTap here only while the screen is registered, which eventBus
         * turns on.
         */
        @Subscribe
        public void onToolBarTap(OnToolBarTap tap) {
            calls.add(tap);
        }
    }

    private ActivityController<Screen> controller;

    @Before
    public void setUp() {
        Screen.loadingType = LoadingType.LOAD_TYPE_NONE;
        Screen.bottomType = BottomDialogType.BOTTOM_TYPE_NONE;
        Screen.withParent = false;
        Screen.ignoreNavigation = false;
        Screen.eventBus = false;
        // Global setting that titleFollowsTitleGravity changes; reset so other tests see the
        // centered title.
        MomentsConstants.TITLE_GRAVITY = TitleGravity.GRAVITY_CENTER;
    }

    private Screen start() {
        // setup drives the activity through create, start, postCreate, resume and visible, so
        // every startup hook has run when it returns.
        controller = Robolectric.buildActivity(Screen.class).setup();
        return controller.get();
    }

    /** The text of the status view with this id, or null where it is not shown. */
    static String status(View root, int id) {
        View view = root.findViewById(id);
        return view == null || view.getVisibility() != View.VISIBLE ? null
                : ((TextView) view.findViewById(R.id.tv_status_text)).getText().toString();
    }

    private static Dialog latestDialog() {
        // Idled first so dialogs shown by posted tasks exist. The latest dialog may already be
        // closed, so tests check isShowing.
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void startRunsInOrderWithProviderBoundToLifecycle() {
        Screen screen = start();
        // The three hooks run once each, in this order, with the toolbar already the action bar at
        // initView.
        assertEquals(Arrays.asList("preGetRootView", "initView, action bar true", "initData"), screen.calls);

        // A stream that never ends on its own must complete once the activity is paused, stopped
        // and destroyed, showing the provider follows the lifecycle.
        TestObserver<Object> request = Observable.never().compose(screen.initDataProvider.bindToLifecycle()).test();
        request.assertNotComplete();
        controller.pause().stop().destroy();
        request.assertComplete();
    }

    @Test
    public void toolbarBecomesActionBarWithBackIconAndDoubleTap() throws InterruptedException {
        Screen.eventBus = true;
        Screen screen = start();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertSame(toolbar, screen.toolbar);
        // The toolbar's own title is empty; the title text appears in a separate view.
        assertEquals("", toolbar.getTitle().toString());
        assertNotNull(screen.getSupportActionBar());
        assertNotNull(toolbar.getNavigationIcon());
        assertTrue("ImmersionBar pads the toolbar below the status bar", toolbar.getPaddingTop() > 0);

        // The first click only starts timing, and its entries are cleared. After 1100 ms a click
        // is not a double tap and records nothing. A click 600 ms later records doubleTap and then
        // an OnToolBarTap event.
        toolbar.performClick();
        screen.calls.clear();
        sleep(1100);
        toolbar.performClick();
        assertTrue(screen.calls.isEmpty());
        sleep(600);
        toolbar.performClick();
        assertEquals("doubleTap", screen.calls.get(0));
        assertTrue(screen.calls.get(1) instanceof OnToolBarTap);

        // the back icon's click finishes the screen
        View back = null;
        // The navigation button has no accessor here, so it is found as the toolbar's ImageButton
        // child.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) back = toolbar.getChildAt(i);
        }
        back.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void ignoredNavigationLeavesToolbarAlone() {
        Screen.ignoreNavigation = true;
        Screen screen = start();
        // With navigation ignored, the toolbar gets no back icon and is not set as the action bar.
        assertNull(screen.toolbar.getNavigationIcon());
        assertNull(screen.getSupportActionBar());
    }

    @Test
    public void titleFollowsTitleGravity() {
        for (int gravity : new int[]{TitleGravity.GRAVITY_CENTER, TitleGravity.GRAVITY_LEFT}) {
            MomentsConstants.TITLE_GRAVITY = gravity;
            Screen screen = start();
            // Only the view matching the gravity is visible and holds the title set in initView;
            // the other is GONE.
            TextView shown = screen.findViewById(gravity == 1 ? R.id.tv_title : R.id.tv_title_left);
            TextView hidden = screen.findViewById(gravity == 1 ? R.id.tv_title_left : R.id.tv_title);
            assertEquals(View.VISIBLE, shown.getVisibility());
            assertEquals(View.GONE, hidden.getVisibility());
            assertEquals("Moments", shown.getText().toString());
            assertSame(shown, screen.getTitleTextView());

            screen.setOnTitleClickListener(() -> screen.calls.add("title"));
            shown.performClick();
            assertTrue(screen.calls.contains("title"));

            Drawable top = new ColorDrawable(), right = new ColorDrawable(), bottom = new ColorDrawable(), left = new ColorDrawable();
            // Arguments go top, right, bottom, left, while getCompoundDrawablesRelative returns
            // start, top, end, bottom. So in a left-to-right layout the expected order is left,
            // top, right, bottom. The hidden title stays without drawables.
            screen.setMomentsTitleCompoundDrawables(top, right, bottom, left, 7);
            assertArrayEquals(new Drawable[]{left, top, right, bottom}, shown.getCompoundDrawablesRelative());
            assertEquals(7, shown.getCompoundDrawablePadding());
            assertArrayEquals(new Drawable[4], hidden.getCompoundDrawablesRelative());
        }
    }

    @Test
    public void loadingFollowsLoadingType() {
        Screen screen = start();
        screen.showLoading("正在加载", "DEFAULT");
        // With type NONE nothing appears: no dialog and no loading status view.
        assertNull(latestDialog());
        assertNull(status(screen.getWindow().getDecorView(), R.id.moments_status_loading));

        // The one-shot type applies to the next showLoading only.
        screen.setOnceLoadingType(LoadingType.LOAD_TYPE_DIALOG);
        screen.showLoading("正在加载", "DEFAULT");
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("正在加载", shadowOf((ProgressDialog) dialog).getMessage().toString());
        screen.hideLoading("DEFAULT");
        assertFalse(dialog.isShowing());
        // the one-shot type is spent: NONE again
        screen.showLoading("正在加载", "DEFAULT");
        // No new dialog is made, so the latest is still the dismissed one.
        assertSame(dialog, latestDialog());

        // without a status layout, COVER loading is a toast
        screen.setOnceLoadingType(LoadingType.LOAD_TYPE_COVER);
        screen.showLoading("稍等", "DEFAULT");
        assertEquals("稍等", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancellingTheProgressDialogDismissesIt() {
        Screen.loadingType = LoadingType.LOAD_TYPE_DIALOG;
        Screen screen = start();
        screen.showLoading("正在加载", "DEFAULT");
        Dialog dialog = latestDialog();
        // Cancelling through the dialog's own cancel closes it, and the next showLoading builds a
        // new dialog rather than reshowing this one.
        dialog.cancel();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        screen.showLoading("正在加载", "DEFAULT");
        assertNotSame(dialog, latestDialog());
        assertTrue(latestDialog().isShowing());
    }

    @Test
    public void coverLoadingAndStatusViewsWithRetry() {
        Screen.loadingType = LoadingType.LOAD_TYPE_COVER;
        Screen.withParent = true;
        Screen screen = start();
        View root = screen.getWindow().getDecorView();
        View toolbar = screen.findViewById(R.id.toolbar);

        screen.showLoading("正在加载", "DEFAULT");
        // COVER with a parent puts the loading status view over the root, and the toolbar is
        // hidden with the rest of the content until hideLoading.
        assertEquals("正在加载", status(root, R.id.moments_status_loading));
        assertEquals(View.GONE, toolbar.getVisibility());
        screen.hideLoading("DEFAULT");
        assertNull(status(root, R.id.moments_status_loading));
        assertEquals(View.VISIBLE, toolbar.getVisibility());

        // Each pair is an error code and the status view the test expects for it; 0 marks the
        // showEmptyLayout case instead of an error.
        int[][] cases = {{1003, R.id.moments_status_no_network}, {1000, R.id.moments_status_error}, {0, R.id.moments_status_empty}};
        for (int[] c : cases) {
            if (c[0] == 0) {
                screen.showEmptyLayout("没有动态");
            } else {
                MomentsBaseException ex = new MomentsBaseException(new IOException(), c[0]);
                ex.errorMessage = "没有动态";
                screen.showError(ex);
            }
            assertEquals("没有动态", status(root, c[1]));
            // Count taken before the click. The first call recorded by the click must be initData,
            // so clicking a status view reloads after restoring the content.
            int loads = screen.calls.size();
            screen.findViewById(c[1]).performClick();
            assertNull(status(root, c[1]));
            assertEquals(View.VISIBLE, toolbar.getVisibility());
            assertEquals("initData", screen.calls.get(loads));
        }
    }

    @Test
    public void withoutParentErrorsAreToasts() {
        Screen screen = start();
        MomentsBaseException ex = new MomentsBaseException(new IOException("down"), 1002);
        screen.showError(ex);
        // With no parent, the error toast shows the cause's message, and the empty text is toasted
        // too.
        assertEquals("down", ShadowToast.getTextOfLatestToast());
        screen.showEmptyLayout("空");
        assertEquals("空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alertDialogsCallTheirListeners() {
        Screen screen = start();
        screen.showAlertDialog("取消", "好", "删除这条动态？", v -> screen.calls.add("left"), v -> screen.calls.add("right"));
        Dialog dialog = latestDialog();
        assertEquals("删除这条动态？", ((TextView) dialog.findViewById(R.id.tv_alert_message)).getText().toString());
        assertEquals("取消", ((TextView) dialog.findViewById(R.id.btn_alert_left)).getText().toString());
        // The two-button form leaves both cancel paths on. Clicking left calls its listener
        // without closing the dialog; dismissAlertDialog closes it.
        assertTrue(shadowOf(dialog).isCancelable());
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
        dialog.findViewById(R.id.btn_alert_left).performClick();
        assertTrue(dialog.isShowing());
        screen.dismissAlertDialog();
        assertFalse(dialog.isShowing());

        screen.showAlertDialog("好", "已发布", v -> screen.calls.add("right"), true, false);
        dialog = latestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_alert_left).getVisibility());
        assertTrue(shadowOf(dialog).isCancelableOnTouchOutside());
        // Only touch-outside cancels here: a back key press and release leave the dialog open.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_alert_right).performClick();
        // After the three startup entries come the left and right clicks.
        assertEquals(Arrays.asList("left", "right"), screen.calls.subList(3, 5));

        // without a listener the button closes the dialog
        screen.showAlertDialog("好", "已发布", null);
        dialog = latestDialog();
        dialog.findViewById(R.id.btn_alert_right).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void permissionDeniedDialogOpensAppSettings() {
        Screen screen = start();
        // The permission dialog can't be cancelled either way. Its only button closes it and
        // starts the app details settings for this package, for a result with SETTING_REQUEST.
        screen.showPermissionDeniedDialog(R.string.moments_status_error);
        Dialog dialog = latestDialog();
        assertEquals(screen.getString(R.string.moments_status_error), ((TextView) dialog.findViewById(R.id.tv_alert_message)).getText().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
        TextView button = dialog.findViewById(R.id.btn_alert_right);
        assertEquals("确定", button.getText().toString());
        button.performClick();
        assertFalse(dialog.isShowing());

        ShadowActivity.IntentForResult settings = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + screen.getPackageName(), settings.intent.getDataString());
        assertEquals(BaseActivity.SETTING_REQUEST, settings.requestCode);
    }

    @Test
    public void listBottomMenuShowsRowsOfEqualNameWidth() {
        Screen.bottomType = BottomDialogType.BOTTOM_TYPE_LIST;
        Screen screen = start();
        screen.showBottomMenu(Arrays.asList(new BottomMenuBean(R.drawable.moments_back, "拍照"),
                new BottomMenuBean(R.drawable.moments_back, "从相册选择图片"), new BottomMenuBean(R.drawable.moments_back, "取消")));
        BottomSheetDialog sheet = (BottomSheetDialog) latestDialog();
        assertTrue(sheet.isShowing());
        RecyclerView rows = sheet.findViewById(R.id.recycleView);
        // Three items give three rows. Every name view shares one width, wider than the longest
        // name's text.
        assertEquals(3, rows.getChildCount());
        int width = rows.getChildAt(1).findViewById(R.id.tv_name).getWidth();
        assertTrue(width > ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getPaint().measureText("从相册选择图片"));
        for (int i = 0; i < 3; i++) {
            assertEquals(width, rows.getChildAt(i).findViewById(R.id.tv_name).getWidth());
            assertNotNull(((android.widget.ImageView) rows.getChildAt(i).findViewById(R.id.tv_image)).getDrawable());
        }
        // Clicking row 1 passes position 1 to onBottomMenuItemClick.
        rows.getChildAt(1).performClick();
        assertEquals(1, screen.calls.get(screen.calls.size() - 1));

        // Showing again reuses the same sheet: its list now holds the one new row.
        screen.showBottomMenu(Arrays.asList(new BottomMenuBean(R.drawable.moments_back, "删除")));
        ShadowLooper.idleMainLooper();
        assertEquals(1, rows.getChildCount());
        screen.hideBottomMenu();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void gridBottomMenuHasFourColumns() {
        // Five items in four spans: items 0 to 3 share a row and item 4 starts the next.
        Screen.bottomType = BottomDialogType.BOTTOM_TYPE_GIRD;
        Screen screen = start();
        List<BottomMenuBean> items = new ArrayList<>();
        for (int i = 0; i < 5; i++) items.add(new BottomMenuBean(R.drawable.moments_back, "分享" + i));
        screen.showBottomMenu(items);
        RecyclerView rows = latestDialog().findViewById(R.id.recycleView);
        assertEquals(4, ((GridLayoutManager) rows.getLayoutManager()).getSpanCount());
        assertEquals(rows.getChildAt(0).getTop(), rows.getChildAt(3).getTop());
        assertTrue(rows.getChildAt(4).getTop() > rows.getChildAt(3).getTop());
    }

    @Test
    public void bottomMenuWithoutTypeThrows() {
        Screen screen = start();
        // With type NONE, both showing and hiding the menu throw.
        assertThrows(IllegalArgumentException.class, () -> screen.showBottomMenu(new ArrayList<>()));
        assertThrows(IllegalArgumentException.class, screen::hideBottomMenu);
    }

    @Test
    public void eventBusRegistrationFollowsTheScreen() {
        Screen.eventBus = true;
        Screen screen = start();
        EventBus.getDefault().post(new OnToolBarTap());
        // Three startup entries come first, so size minus three counts the events received. After
        // destroy the screen is unregistered, and a second post adds nothing.
        assertEquals(1, screen.calls.size() - 3);
        controller.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(screen));
        EventBus.getDefault().post(new OnToolBarTap());
        assertEquals(1, screen.calls.size() - 3);
    }

    @Test
    public void keyboardAndToast() {
        Screen screen = start();
        // The input is added to the layout and the looper idled so it is attached and can take
        // focus.
        EditText input = new EditText(screen);
        ((ViewGroup) screen.findViewById(R.id.example_root)).addView(input, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(input.requestFocus());
        InputMethodManager imm = (InputMethodManager) screen.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        screen.showKeyboard(input);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        screen.hideKeyboard();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        screen.showKeyboard(input);
        // hideInputSoft is checked with the input set as the activity's current focus.
        shadowOf(screen).setCurrentFocus(input);
        screen.hideInputSoft();
        assertFalse(shadowOf(imm).isSoftInputVisible());

        screen.showToast("已保存");
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());
    }
}
