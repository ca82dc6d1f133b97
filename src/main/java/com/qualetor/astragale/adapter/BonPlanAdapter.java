/*
 * Binds a list of BonPlan entries to rows inflated from row_bonsplans. Each row shows the shop
 * name, the short text, the description and an icon chosen from the entry's shop category. Rows
 * are recycled through a ViewHolder kept as the view tag, so the child views are looked up only
 * once per inflated row. Beside the rows, the adapter keeps a set of selected positions that
 * callers can toggle, clear, count and read, and every change calls notifyDataSetChanged so the
 * list redraws.
 */
package com.qualetor.astragale.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualetor.astragale.BDD.object.BonPlan;
import com.qualetor.astragale.R;

import java.util.List;

public class BonPlanAdapter extends ArrayAdapter<BonPlan> {
    // Declare Variables
    Context context;
    LayoutInflater inflater;
    /**
     * This is the same list object handed to the superclass, so a removal here changes what the
     * ArrayAdapter counts and shows.
     */
    List<BonPlan> listeBonsPlans = null;
 
    public BonPlanAdapter(Context context, int resourceId,
            List<BonPlan> listeBonsPlans) {
        super(context, resourceId, listeBonsPlans);
        this.context = context;
        this.listeBonsPlans = listeBonsPlans;
        inflater = LayoutInflater.from(context);
    }
 
    private class ViewHolder {
        TextView titre,promo,descriptif;
        ImageView icon;
    }
 
    public View getView(int position, View view, ViewGroup parent) {
        final ViewHolder holder;
     
        // A null view means there is no row to recycle, so one is inflated and its child views are
        // cached in a new holder; otherwise the holder saved in the tag is reused.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.row_bonsplans, null);
            // Locate the views in row_bonsplans.xml
            holder.titre = view.findViewById(R.id.nom_bonplan);
            holder.promo = view.findViewById(R.id.promo_bonplan);
            holder.descriptif = view.findViewById(R.id.descriptif_bon_plan);
            holder.icon = view.findViewById(R.id.icon_bonplan);
     
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Builds a drawable name from the category, so a category of resto looks up icon_resto;
        // getIdentifier returns 0 when no drawable has that name.
        int id = context.getResources().getIdentifier("icon_" + listeBonsPlans.get(position).getCatCommerce(), "drawable", context.getPackageName());

        // Capture position and set to the TextViews
        holder.titre.setText(listeBonsPlans.get(position).getNomCommerce());
        holder.promo.setText(listeBonsPlans.get(position).getTexteCourt());
        holder.descriptif.setText(listeBonsPlans.get(position).getDescriptif());
        // An id of 0 means the lookup failed, so the row falls back to icon_defaut instead of
        // passing an invalid resource id.
        holder.icon.setImageResource(id==0? R.drawable.icon_defaut : id);

        return view;
    }
 
    @Override
    public void remove(BonPlan object) {
        listeBonsPlans.remove(object);
        notifyDataSetChanged();
    }
 
    public List<BonPlan> getListeBonsPlans() {
        return listeBonsPlans;
    }
    


    /**
     * Holds only selected positions; a deselected position is deleted rather than stored as false,
     * so size() is the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds = new SparseBooleanArray();
    public void toggleSelection(int position) {
        // get returns false for a position never stored, so the first toggle of a position selects
        // it.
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
