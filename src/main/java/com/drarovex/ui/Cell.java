/*
 * Holds one row of a list-based table and shows the engine view for that row inside this frame,
 * getting it from the abstract hooks. A cell is recycled: prepareForReuse sets the new row and
 * height and removes any old view, then loadView fetches and adds the new view. Both steps report
 * attach and detach with the container id and the view's engine object.
 */
package com.drarovex.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import com.drarovex.utils.ThreadUtils;

/* A row of a TableView, showing the engine's view for that row */
public abstract class Cell extends FrameLayout {
    private int mIndex;
    private final int mContainer;
    private View mCellView;

    public Cell(Context context, int index, int container, float height) {
        super(context);
        mIndex = index;
        mContainer = container;
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height));
    }

    public abstract void onCellAttached(int container, int cellObj);

    public abstract void onCellDetached(int container, int cellObj);

    public abstract View getCellView(int container, int row);

    public void prepareForReuse(int index, float height) {
        mIndex = index;
        getLayoutParams().height = (int) height;
        if (mCellView != null) {
            removeView(mCellView);
            onCellDetached(mContainer, mCellView.mObject);
            mCellView = null;
        }
    }

    /* Asks the engine for the row's view and shows it */
    public void loadView() {
        final View view = getCellView(mContainer, mIndex);
        if (view == null) {
            return;
        }
        mCellView = view;
        ThreadUtils.runOnUiThread(new Runnable() {
            public void run() {
                addView(view);
            }
        });
        // This runs on the calling thread, so when loadView is called off the UI thread it can
        // come before the posted addView has run.
        onCellAttached(mContainer, view.mObject);
    }
}
