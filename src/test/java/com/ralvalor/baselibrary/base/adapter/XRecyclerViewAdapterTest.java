/*
 * Robolectric tests of the generic XRecyclerViewAdapter on a real RecyclerView: each list
 * operation must change the rows shown, and row clicks report their adapter position, plus a check
 * that BottomMenuDialogAdapter gives every name the same width. setUp gives each test a fresh list
 * whose binder writes the item text followed by its position into tv_name, so a row such as "a0"
 * shows both order and index after every change.
 */
package com.ralvalor.baselibrary.base.adapter;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ralvalor.baselibrary.R;
import com.ralvalor.baselibrary.base.BottomDialogType;
import com.ralvalor.baselibrary.base.bottommenu.BottomMenuBean;
import com.ralvalor.baselibrary.base.bottommenu.BottomMenuDialogAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XRecyclerViewAdapterTest {
    private RecyclerView list;
    private XRecyclerViewAdapter<String> adapter;
    /**
     * Positions reported by the click listener, in click order.
     */
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // Reuses the bottom-dialog item layout because it contains the tv_name view that the
        // binder writes to.
        adapter = new XRecyclerViewAdapter<String>(list, new ArrayList<>(), R.layout.moments_item_bottom_dialog) {
            @Override
            protected void bindData(XViewHolder holder, String data, int position) {
                holder.setText(R.id.tv_name, data + position);
            }
        };
        adapter.setOnItemClickListener((view, position) -> clicks.add(position));
        list.setAdapter(adapter);
        // Setting the list as content attaches it, so layout runs and rows exist as children.
        activity.setContentView(list);
    }

    private void assertRows(String... expected) {
        // Idles the looper first so pending layout passes have made the rows before they are read.
        ShadowLooper.idleMainLooper();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            shown.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        assertEquals(Arrays.asList(expected), shown);
    }

    @Test
    public void listOperationsChangeTheRowsShown() {
        adapter.setDataLists(Arrays.asList("a", "b"));
        assertRows("a0", "b1");
        adapter.add("c");
        assertRows("a0", "b1", "c2");
        adapter.add(0, "z");
        assertRows("z0", "a1", "b2", "c3");
        adapter.addAll(Arrays.asList("d", "e"));
        assertRows("z0", "a1", "b2", "c3", "d4", "e5");
        adapter.addAll(1, Arrays.asList("y"));
        assertRows("z0", "y1", "a2", "b3", "c4", "d5", "e6");
        // remove(int) removes by index; remove("d") below removes by value.
        adapter.remove(0);
        assertRows("y0", "a1", "b2", "c3", "d4", "e5");
        adapter.remove("d");
        assertRows("y0", "a1", "b2", "c3", "e4");
        adapter.replace(0, "x");
        assertRows("x0", "a1", "b2", "c3", "e4");
        adapter.replace("e", "f");
        assertRows("x0", "a1", "b2", "c3", "f4");
        // Positions 0 and 2 trade places: x, a, b, c, f becomes b, a, x, c, f, and every row after
        // that is unchanged.
        adapter.move(0, 2);
        assertRows("b0", "a1", "x2", "c3", "f4");
        // Passing the adapter's own list back in must keep every row, not empty them.
        adapter.setDataLists(adapter.getDataLists());
        assertRows("b0", "a1", "x2", "c3", "f4");
        adapter.clear();
        assertRows();
    }

    @Test
    public void rowClickReportsItsPosition() {
        adapter.setDataLists(Arrays.asList("a", "b", "c"));
        assertRows("a0", "b1", "c2");
        // Clicking rows 2 and then 0 must record [2, 0].
        list.getChildAt(2).performClick();
        list.getChildAt(0).performClick();
        assertEquals(Arrays.asList(2, 0), clicks);
    }

    private int nameWidth(int row) {
        ShadowLooper.idleMainLooper();
        // Reads the width set in the layout params, not a measured width.
        return list.getChildAt(row).findViewById(R.id.tv_name).getLayoutParams().width;
    }

    @Test
    public void bottomMenuNamesTakeTheWidthOfTheLongestInTheList() {
        List<BottomMenuBean> items = new ArrayList<>(Arrays.asList(new BottomMenuBean(R.drawable.moments_back, "从相册选择图片")));
        BottomMenuDialogAdapter menu = new BottomMenuDialogAdapter(list, items, list.getContext(), BottomDialogType.BOTTOM_TYPE_LIST);
        list.setAdapter(menu);
        int width = nameWidth(0);
        assertTrue(width > 0);
        // Adding a shorter name keeps the first row's width and gives the new row the same width,
        // that of the longest name in the list.
        menu.addAll(Arrays.asList(new BottomMenuBean(R.drawable.moments_back, "取消")));
        assertEquals(width, nameWidth(0));
        assertEquals(width, nameWidth(1));
    }
}
