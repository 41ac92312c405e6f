/*
 * One grid tile: a title string, int icon and background resource ids, and a tile id, set in the
 * constructor and read through getters. The empty constructor leaves the ints at 0.
 */
package com.tornevo.core.model;

public class GridModel {
    private String title;
    private int iconRes;
    private int bgRes;
    private int tileId;

    public GridModel() {}

    public GridModel(String title, int iconRes, int bgRes, int count, int tileId) {
        this.title = title;
        this.iconRes = iconRes;
        this.bgRes = bgRes;
        this.tileId = tileId;
    }

    public String getTitle() { return title; }
    public int getIconRes() { return iconRes; }
    public int getBgRes() { return bgRes; }
    public int getTileId() { return tileId; }
}
