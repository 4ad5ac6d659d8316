/*
 * Passes the Cell attach, detach and row-view callbacks straight to native methods, with the
 * container and cell or row handles unchanged.
 */
package com.drarovex.ui;

import android.content.Context;

class TableViewCell extends Cell {
    public TableViewCell(Context context, int index, int obj, float height) {
        super(context, index, obj, height);
    }

    @Override
    public void onCellAttached(int container, int cellObj) {
        cellAttached(container, cellObj);
    }

    @Override
    public void onCellDetached(int container, int cellObj) {
        cellDetached(container, cellObj);
    }

    @Override
    public View getCellView(int container, int row) {
        return cellForRow(container, row);
    }

    private native void cellAttached(int container, int cellObj);
    private native void cellDetached(int container, int cellObj);
    private native View cellForRow(int container, int row);
}
