package com.qualetor.astragale.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualetor.astragale.BDD.object.POIButton;
import com.qualetor.astragale.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of POI buttons with alternating backgrounds.
 */
public class ButtonAdapter extends ArrayAdapter<POIButton> {

	private List<?> boutons;
	private LayoutInflater layoutInflater;
	Context c;
	Typeface tf;

	public ButtonAdapter(Context c, int resource, ArrayList<POIButton> objects) {
		super(c, resource, objects);
		// on stocke les objets
		boutons = objects;
		this.c = c;
		// on instancie l'inflater
		this.layoutInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		// boutons is the same list given to the superclass, so the count follows that list.
		return boutons.size();
	}

	public List<?> getBoutons() {
		return boutons;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// on associe l'item au layout
			convertView = layoutInflater.inflate(R.layout.row_button, null);
			// on creer un holder
			holder = new ViewHolder();
			// on stocke les differents controles
			holder.nom = convertView.findViewById(R.id.libelleBtn);
			holder.background = convertView
					.findViewById(R.id.backgroundBouton);
			convertView.setTag(holder);
		} else {
			// si la vue n'est pas nulle on recycle le holder
			holder = (ViewHolder) convertView.getTag();
		}
		// on personalise la vu a notre guise
		POIButton result = (POIButton) boutons.get(position);
		// The title may hold HTML markup, which is shown as styled text.
		holder.nom.setText(Html.fromHtml(result.getTitle()));
		// Both branches must set a colour, because a recycled row keeps the previous row's
		// background. Even positions are white and odd ones use color_background.
		if (position % 2 == 0) {
			holder.background.setBackgroundColor(Color.WHITE);
		} else {
			holder.background.setBackgroundColor(c.getResources().getColor(
					R.color.color_background));
		}
		// on retourne la vue personalisé
		return convertView;
	}

	// on créer notre propre holder contenant nos controles textview
	static class ViewHolder {
		LinearLayout background;
		TextView nom;
	}
}
