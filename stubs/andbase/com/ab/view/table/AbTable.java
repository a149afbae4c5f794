// Stand-in for the AndBase library's AbTable: what a table shows (a title row and content rows) and how, for
// AbTableArrayAdapter. Per column: cell types (0 text, 1 image whose text is a drawable id) and widths in percent of
// the screen width; per row kind {title, content}: heights in pixels, text sizes in sp and text colours;
// resources {title row, title cell, content row, content cell} backgrounds.
package com.ab.view.table;

import android.content.Context;

import java.util.List;

public class AbTable {

    final int columns;
    String[] titles;
    List<String[]> contents;
    int[] cellTypes;
    int[] cellWidth;
    int[] rowHeight;
    int[] rowTextSize;
    int[] rowTextColor;
    int[] tableResource;

    private AbTable(int columns) {
        this.columns = columns;
    }

    public static AbTable newAbTable(Context context, int columns) {
        return new AbTable(columns);
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setContents(List<String[]> contents) {
        this.contents = contents;
    }

    public void setCellTypes(int[] cellTypes) {
        this.cellTypes = cellTypes;
    }

    public void setCellWidth(int[] cellWidth) {
        this.cellWidth = cellWidth;
    }

    public void setRowHeight(int[] rowHeight) {
        this.rowHeight = rowHeight;
    }

    public void setRowTextSize(int[] rowTextSize) {
        this.rowTextSize = rowTextSize;
    }

    public void setRowTextColor(int[] rowTextColor) {
        this.rowTextColor = rowTextColor;
    }

    public void setTableResource(int[] tableResource) {
        this.tableResource = tableResource;
    }
}
