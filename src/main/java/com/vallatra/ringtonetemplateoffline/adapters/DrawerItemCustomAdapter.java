/*
 * Binds each DataModel to a row inflated from the layout id given to the constructor, setting its
 * icon and label.
 */
package com.vallatra.ringtonetemplateoffline.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallatra.ringtonetemplateoffline.R$id;
import com.vallatra.ringtonetemplateoffline.models.DataModel;

/**
 * Side drawer rows, each an icon and a label.
 */
public class DrawerItemCustomAdapter extends ArrayAdapter<DataModel> {
    /**
     * Kept so getView inflates rows from the same layout that was passed to the superclass.
     */
    private int layoutResourceId;

    public DrawerItemCustomAdapter(Context context, int layoutResourceId, DataModel[] data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A recycled row is reused as it is. Only a missing row is inflated, unattached, since the
        // list adds it itself.
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        DataModel item = getItem(position);
        ((ImageView) row.findViewById(R$id.imageViewIcon)).setImageResource(item.icon);
        ((TextView) row.findViewById(R$id.textViewName)).setText(item.name);
        return row;
    }
}
