/*
 * Hosts an Android ListView that fills this view's bounds and is driven by native code, which is
 * identified by the int mObject. reloadData asks native code for each row height on the calling
 * thread, then publishes the count and heights together on the UI thread. A new adapter then reads
 * those values. getView builds or recycles TableViewCell instances and has each one load its
 * content on the GL thread. Row clicks and list scrolls are passed back to native callbacks. Both
 * create methods make sure construction happens on the UI thread.
 */
package com.drarovex.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.drarovex.utils.ThreadUtils;

import java.util.concurrent.atomic.AtomicReference;

class TableView extends View implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    
    private ListView             mListView;
    private int                  mCount;
    private float[]              cellHeights;

    /**
     * The adapter reads mCount, which stays 0 until reloadData runs, so the list starts out empty.
     */
    private void init() {
        mListView = new ListView(getContext());
        mListView.setCacheColorHint(Color.TRANSPARENT);
        mListView.setDivider(new ColorDrawable(Color.BLACK));
        mListView.setDividerHeight(1);
        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        addView(mListView, new AbsoluteLayout.LayoutParams(layoutParameters(boundsFromFrame(getFrame()))));

        TableViewAdapter adapter = new TableViewAdapter(this);
        mListView.setAdapter(adapter);
    }

    /**
     * Clip requests are ignored for this view.
     */
    @Override
    protected void _setClipChildren(boolean clips) {
    }

    @Override
    protected void _setFrame(RectF frame) {
        super._setFrame(frame);
        // Resizes the list to the new bounds so it keeps filling the view.
        mListView.setLayoutParams(layoutParameters(boundsFromFrame(frame)));
    }

    protected TableView(Context context, int obj) {
        super(context, obj);
        init();
    }

    protected TableView(Context context, int obj, RectF frame) {
        super(context, obj, frame);
        init();
    }

    /**
     * Builds the view directly on the UI thread; from any other thread it posts the construction
     * and blocks until it is done.
     */
    public static TableView create(final Context c, final int obj) {
        TableView ret = null;
        if (ThreadUtils.runningOnUiThread()) {
            ret = new TableView(c, obj);
        } else {
            final AtomicReference<TableView> holder = new AtomicReference<TableView>(null);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (c) {
                        holder.set(new TableView(c, obj));
                        c.notifyAll();
                    }
                }
            });
            // The holder is set under the same monitor on c, so the waiter either sees it non-null
            // or is already waiting when notifyAll fires. The loop also covers spurious wakeups,
            // and interrupts are swallowed, so the caller blocks until the view exists.
            synchronized (c) {
                while (holder.get() == null) {
                    try {
                        c.wait();
                    } catch (InterruptedException ex) {}
                }
            }
            ret = holder.get();
        }
        return ret;
    }

    /**
     * Same blocking handoff as the other create, but passes a frame to the constructor.
     */
    public static TableView create(final Context c, final int obj, final RectF frame) {
        TableView ret = null;
        if (ThreadUtils.runningOnUiThread()) {
            ret = new TableView(c, obj, frame);
        } else {
            final AtomicReference<TableView> holder = new AtomicReference<TableView>(null);
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    synchronized (c) {
                        holder.set(new TableView(c, obj, frame));
                        c.notifyAll();
                    }
                }
            });
            synchronized (c) {
                while (holder.get() == null) {
                    try {
                        c.wait();
                    } catch (InterruptedException ex) {}
                }
            }
            ret = holder.get();
        }
        return ret;
    }

    /**
     * A count of 0 gives an empty array. For count 3, cellHeight is called for rows 0, 1 and 2 on
     * the calling thread, before anything is posted.
     */
    public void reloadData(final int count) {
        final float[] heights = new float[count];
        for (int idx = 0; idx < count; idx++) {
            heights[idx] = cellHeight(mObject, idx);
        }
        runOnUiThread(new Runnable(){
            @Override public void run(){
                // The count and heights are replaced together on the UI thread, so an adapter
                // never sees a count that doesn't match the array length.
                mCount = count;
                cellHeights = heights;
                // When the view is detached, no adapter is set here; onAttachedToWindow installs a
                // fresh one that reads these values.
                if (mInWindow) {
                    mListView.setAdapter(new TableViewAdapter(TableView.this));
                }
            }
        }, false);
    }

    /**
     * Does nothing unless the view is in a window; scrolling always goes through the list's smooth
     * scroll.
     */
    public void scrollToRow(final int row, final boolean animated) {
        if (mInWindow) {
            runOnUiThread(new Runnable(){
                @Override
                public void run(){
                    mListView.smoothScrollToPosition(row);
                }
            }, false);
        }
    }

    @Override
    protected void __setBackgroundColor(int color) {
        super.__setBackgroundColor(color);
        mListView.setBackgroundColor(color);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
    {
        // Called on every scroll callback from the list and passed straight to native code with
        // the row counts.
        onScroll(mObject, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mListView.setAdapter(new TableViewAdapter(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View view, final int position, long id) {
        // The click is handled on the GL thread, not the UI thread that delivered it.
        runOnGlThread(new Runnable(){
            @Override public void run(){
                cellClicked(mObject, position);
            }
        }, false);
    }

    /**
     * Reads the owner's mCount and cellHeights each time it is called, so a new adapter picks up
     * the latest reloadData values.
     */
    private class TableViewAdapter extends BaseAdapter {
        private TableView mOwner;

        public TableViewAdapter(TableView owner) {
            mOwner = owner;
        }

        @Override
        public int getCount() {
            return mOwner.mCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 0;
        }

        @Override
        public android.view.View getView(final int position, android.view.View convertView, ViewGroup parent) {
            // The AtomicReference lets the GL runnable below reach the cell. The cast assumes
            // convertView came from this adapter, which has only one view type.
            final AtomicReference<TableViewCell> cell = new AtomicReference<TableViewCell>((TableViewCell) convertView);
            if (cell.get() == null) {
                cell.set(new TableViewCell(mOwner.getContext(), 
                                                               position, 
                                                               mOwner.mObject, 
                                                               mOwner.cellHeights[position]));
            } else {
                // A recycled cell is given its new row and that row's height instead of being
                // rebuilt.
                cell.get().prepareForReuse(position, mOwner.cellHeights[position]);
            }
            // loadView runs later on the GL thread, so the cell is returned before its content is
            // loaded.
            mOwner.runOnGlThread(new Runnable(){@Override public void run(){
                cell.get().loadView();
            }}, false);
            return cell.get();
        }
        
    }

    /**
     * Each of these takes the native object handle as its first argument.
     */
    private native void cellClicked(int obj, int position);
    private native float cellHeight(int obj, int position);
    private native void onScroll(int obj, int firstVisibleRow, int visibleCount, int totalCount);

}
