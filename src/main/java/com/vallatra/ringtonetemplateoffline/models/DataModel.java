/*
 * A plain pair of an icon resource id and a label, read by DrawerItemCustomAdapter.
 */
package com.vallatra.ringtonetemplateoffline.models;

/**
 * One side drawer row: its icon and its label.
 */
public class DataModel {
    public int icon;
    public String name;

    public DataModel(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
