/*
 * Drives TableView under Robolectric with its engine-facing methods shadowed, so that row heights,
 * row views, clicks, scrolls and cell attach and detach all go through these shadows and Engine.
 * Each test checks that the table's ListView follows the frame, and that work started off the UI
 * thread only takes effect once the main looper is idled.
 */
package com.drarovex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.AbsoluteLayout;
import android.widget.ListView;

import com.drarovex.Engine;
import com.drarovex.activity.VerdeActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { TableViewTest.TableViewShadow.class, TableViewTest.TableViewCellShadow.class })
public class TableViewTest {
    /* The engine's views for the rows, by row */
    static final Map<Integer, View> rowViews = new ConcurrentHashMap<Integer, View>();

    @Implements(className = "com.drarovex.ui.TableView")
    public static class TableViewShadow extends ShadowViewGroup {
        /**
         * Row 1 gives 41, which the first test finds as the cell's layout height.
         */
        @Implementation
        protected float cellHeight(int obj, int position) {
            return 40 + position;
        }

        @Implementation
        protected void cellClicked(int obj, int position) {
            // The payload is the table object and the row, for example 7,1 for a click on row 1 of
            // table 7.
            Engine.answer("cellClicked", obj + "," + position);
        }

        @Implementation
        protected void onScroll(int obj, int firstVisibleRow, int visibleCount, int totalCount) {
            Engine.answer("onScroll", obj + "," + totalCount);
        }
    }

    @Implements(className = "com.drarovex.ui.TableViewCell")
    public static class TableViewCellShadow extends ShadowViewGroup {
        @Implementation
        protected View cellForRow(int container, int row) {
            return rowViews.get(row);
        }

        @Implementation
        protected void cellAttached(int container, int cellObj) {
            // The cell object is the engine view's number, so attaching row 1 to table 7 reports
            // 7,101.
            Engine.answer("cellAttached", container + "," + cellObj);
        }

        @Implementation
        protected void cellDetached(int container, int cellObj) {
            Engine.answer("cellDetached", container + "," + cellObj);
        }
    }

    private VerdeActivity activity;
    private AbsoluteLayout root;

    @Before
    public void start() {
        // Engine's recorded calls are static, so they are cleared first to keep an earlier test's
        // answers from satisfying an await.
        Engine.reset();
        activity = Robolectric.buildActivity(VerdeActivity.class).setup().get();
        root = new AbsoluteLayout(activity);
        activity.addContentView(root, new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));
        for (int row = 0; row < 3; row++) {
            rowViews.put(row, new View(activity, 100 + row));
        }
    }

    private static String[] await(String selector) throws InterruptedException {
        return await(selector, null);
    }

    // A null from Engine.awaitCall fails the test with the selector named, so callers can index
    // the returned call directly.
    private static String[] await(String selector, String payload) throws InterruptedException {
        String[] call = Engine.awaitCall(selector, payload);
        assertNotNull(selector + " did not reach the engine", call);
        return call;
    }

    @Test
    public void rowsComeFromTheEngineAndClicksGoBack() throws Exception {
        TableView table = TableView.create(activity, 7, new RectF(0, 0, 200, 300));
        root.addView(table);
        table.reloadData(3);
        // Runs whatever the table posted to the main looper before the list is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) table.getChildAt(0);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(300, list.getLayoutParams().height);

        await("cellAttached", "7,101");
        shadowOf(Looper.getMainLooper()).idle();
        TableViewCell cell = (TableViewCell) list.getChildAt(1);
        // This is 40 from the shadow's cellHeight plus row 1.
        assertEquals(41, cell.getLayoutParams().height);
        assertSame(rowViews.get(1), cell.getChildAt(0));

        list.performItemClick(cell, 1, 0);
        // Index 1 of the recorded call holds the payload, and index 2 must start with GLThread.
        String[] click = await("cellClicked");
        assertEquals("7,1", click[1]);
        assertTrue(click[2].startsWith("GLThread"));
        // onScroll reports the 3-row total, not the clicked row.
        assertEquals("7,3", await("onScroll")[1]);
    }

    @Test
    public void reusedCellsReportTheOldViewDetached() throws Exception {
        TableView table = TableView.create(activity, 7);
        table.reloadData(3);
        ListView list = (ListView) table.getChildAt(0);
        TableViewCell cell = (TableViewCell) list.getAdapter().getView(0, null, list);
        await("cellAttached");
        shadowOf(Looper.getMainLooper()).idle();

        // Cleared so that the detach and the new attach below are the only calls awaited.
        Engine.calls.clear();
        // Handing the cell back as convertView reuses it for row 2. View 100 is reported detached,
        // view 102 attached, and the height becomes 40 plus 2.
        assertSame(cell, list.getAdapter().getView(2, cell, list));
        assertEquals("7,100", await("cellDetached")[1]);
        await("cellAttached", "7,102");
        assertEquals(42, cell.getLayoutParams().height);
    }

    @Test
    public void createFromAnotherThreadWaitsForTheUiThread() throws Exception {
        final AtomicReference<TableView> created = new AtomicReference<TableView>();
        Thread engine = new Thread(new Runnable() {
            public void run() {
                created.set(TableView.create(activity, 9, new RectF(0, 0, 50, 60)));
            }
        });
        engine.start();
        // create waits for the UI thread, so the looper must keep being idled until the engine
        // thread ends; a plain join would block.
        while (engine.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            engine.join(10);
        }
        assertEquals(60, created.get().getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void reloadFromTheEngineThreadReachesTheListOnTheUiThread() throws Exception {
        final TableView table = TableView.create(activity, 7, new RectF(0, 0, 200, 300));
        root.addView(table);
        table.reloadData(3);
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) table.getChildAt(0);
        for (int row = 0; row < 5; row++) {
            rowViews.put(row, new View(activity, 200 + row));
        }

        Thread engine = new Thread(new Runnable() {
            public void run() {
                table.reloadData(5);
            }
        });
        engine.start();
        // Until the posted reload runs, the adapter must still report the count the list already
        // knows.
        engine.join();
        assertEquals(list.getCount(), list.getAdapter().getCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(5, list.getAdapter().getCount());
    }

    @Test
    public void scrollColourAndFrameReachTheList() {
        TableView table = TableView.create(activity, 7, new RectF(0, 0, 200, 300));
        root.addView(table);
        table.reloadData(3);
        ListView list = (ListView) table.getChildAt(0);

        table.scrollToRow(2, true);
        assertEquals(2, shadowOf(list).getSmoothScrolledPosition());
        table.setBackgroundColor(Color.RED);
        assertEquals(Color.RED, ((ColorDrawable) list.getBackground()).getColor());
        // A frame from 10,20 to 110,70 gives the list a width of 100 and a height of 50, and
        // places the table at y 20.
        table.setFrame(new RectF(10, 20, 110, 70));
        assertEquals(100, list.getLayoutParams().width);
        assertEquals(50, list.getLayoutParams().height);
        assertEquals(20, ((AbsoluteLayout.LayoutParams) table.getLayoutParams()).y);
    }
}
