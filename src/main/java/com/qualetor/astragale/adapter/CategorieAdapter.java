/*
 * Shows Photo entries as rows from row_image_accueil, with the point's name rendered from HTML and
 * an image loaded through ImageViewWS. The image location is a local photo directory joined to the
 * photo's own path, and the photo's URL is passed along with it. The directory is resolved once in
 * the constructor and reused for every row, and rows reuse a ViewHolder kept in the view tag. A
 * set of selected positions can be toggled, cleared and read, and each change triggers
 * notifyDataSetChanged.
 */
package com.qualetor.astragale.adapter;

import android.content.Context;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.qualetor.astragale.BDD.object.Photo;
import com.qualetor.astragale.R;
import com.qualetor.astragale.constante.Constantes;
import com.qualetor.astragale.utils.image.ImageViewWS;

import java.util.List;

public class CategorieAdapter extends ArrayAdapter<Photo> {

    private List<?> photos;
    private LayoutInflater layoutInflater;
    String dir;

    Context c;

    public CategorieAdapter(Context c, int resource,
            List<Photo> objects) {
        super(c, resource, objects);
        // on stocke les objets
        photos = objects;
        this.c = c;
        // on instancie l'inflater
        this.layoutInflater = LayoutInflater.from(c);
        // Resolved once from the context; getView appends each photo's path to this string.
        dir=Constantes.PATH_DIR_PHOTO(c);
        // Created here because the field below has no initializer; without this, toggleSelection
        // and selectView would hit a null map.
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public int getCount() {
        // photos is the list passed to super, so this count matches what the ArrayAdapter holds.
        return photos.size();
    }

    public List<?> getPhotos() {
        return photos;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            // on associe l'item au layout
            convertView = layoutInflater.inflate(R.layout.row_image_accueil,
                    null);
            // on creer un holder
            holder = new ViewHolder();
            // on stocke les differents controles
            holder.libelle = convertView
                    .findViewById(R.id.nomPoi);


            holder.image=convertView.findViewById(R.id.imagePoi);

            convertView.setTag(holder);
        } else {
            // si la vue n'est pas nulle on recycle le holder
            holder = (ViewHolder) convertView.getTag();
        }
        // on personalise la vu a notre guise
        Photo result = (Photo) photos
                .get(position);
        holder.libelle.setText(Html.fromHtml(result.getNamePOI()));
        // Runs on every bind, recycled rows included, so each row asks for the image of the photo
        // at its current position.
        holder.image.loadImageFromDir(dir+result.getPath(),5, result.getUrl(), "", true);
        // on retourne la vue personalisé
        return convertView;
    }

    // on créer notre propre holder contenant nos controles
    static class ViewHolder {
        TextView libelle;
        ImageViewWS image;
    }



    /**
     * Only selected positions are stored; deselecting deletes the key, so the map never holds
     * false values.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public void toggleSelection(int position) {
        // An absent key reads as false, so toggling a position never touched before selects it.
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

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
}
