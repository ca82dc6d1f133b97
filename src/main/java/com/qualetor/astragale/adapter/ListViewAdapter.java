/*
 * Lists points of interest as rows from row_favoris that show each point's name. Row backgrounds
 * alternate between two selector drawables by even and odd position. The list given to the
 * constructor is shared with the superclass, and remove changes it directly before redrawing. A
 * set of selected positions is kept for callers to toggle, clear, count and read.
 */
package com.qualetor.astragale.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.R;

import java.util.List;

public class ListViewAdapter extends ArrayAdapter<PointOfInterest> {
    // Declare Variables
    Context context;
    LayoutInflater inflater;
    List<PointOfInterest> listePOI = null;
 
    public ListViewAdapter(Context context, int resourceId,
            List<PointOfInterest> listePOI) {
        super(context, resourceId, listePOI);
        this.context = context;
        this.listePOI = listePOI;
        inflater = LayoutInflater.from(context);
    }
 
    private class ViewHolder {
        TextView titre,distance;
        LinearLayout background;
    }
 
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
     
        // With no view to recycle, a row is inflated and its views are cached in a holder kept in
        // the tag; otherwise the cached holder is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_favoris, null);
            // Locate the views in row_favoris.xml
            holder.titre = view.findViewById(R.id.libelleFavori);
             holder.distance = view.findViewById(R.id.distanceFavori);

            holder.background=view.findViewById(R.id.backgroundBouton);
     
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
 
        // Capture position and set to the TextViews
        holder.titre.setText(listePOI.get(position).getName());
        // Even positions such as 0, 2 and 4 get selector_button_blanc and odd positions get
        // selector_button_color; the background is set on every bind so a recycled row takes the
        // look of its new position.
        if(position%2==0){
            holder.background.setBackgroundResource(R.drawable.selector_button_blanc);
        } else {
            holder.background.setBackgroundResource(R.drawable.selector_button_color);
        }

        return view;
    }
 
    @Override
    public void remove(PointOfInterest object) {
        // Removes the first element equal to the argument from the shared list, then notifies so
        // the list redraws without it.
        listePOI.remove(object);
        notifyDataSetChanged();
    }
 
    public List<PointOfInterest> getListePOI() {
        return listePOI;
    }



    /**
     * Keys are row positions and only true values are kept, so getSelectedCount is simply the map
     * size.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();

    public void toggleSelection(int position) {
    selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
    mSelectedItemsIds = new SparseBooleanArray();
    notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
    if (value)
    mSelectedItemsIds.put(position, value);
    else
    mSelectedItemsIds.delete(position);
    notifyDataSetChanged();
    }

    public int getSelectedCount() {
    return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
    return mSelectedItemsIds;
    }
}
