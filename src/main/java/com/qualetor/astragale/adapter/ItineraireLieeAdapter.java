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

import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.BDD.object.Itinary;
import com.qualetor.astragale.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of linked itineraries showing name, description, distance and duration.
 */
public class ItineraireLieeAdapter extends ArrayAdapter<Itinary> {

	// on met les itinéraires dans une list de typé object
	private List<?> itineraires;
	// un LayoutInflater
	private LayoutInflater layoutInflater;
	Context c;

	Typeface tf;

	public ItineraireLieeAdapter(Context c, int resource,
			ArrayList<Itinary> objects) {
		super(c, resource, objects);
		// on stocke les objets
		itineraires = objects;
		this.c = c;
		// on instancie l'inflater
		this.layoutInflater = LayoutInflater.from(c);
	}

	@Override
	public int getCount() {
		return itineraires.size();
	}

	public List<?> getItineraires() {
		return itineraires;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// on associe l'item au layout
			convertView = layoutInflater.inflate(R.layout.row_itineraire, null);
			// on creer un holder
			holder = new ViewHolder();
			// on stocke les differents controles
			holder.nom = convertView.findViewById(R.id.iti_name);
			holder.duree = convertView.findViewById(R.id.iti_temps);
			holder.dostance = convertView
					.findViewById(R.id.iti_distance);
			holder.description = convertView
					.findViewById(R.id.iti_description);
			holder.background = convertView
					.findViewById(R.id.backgroundIti);

			// The typeface is set only at inflation, because a recycled row keeps it.
			holder.nom.setTypeface(AppDelegate.instance().getTF_REGULAR());

			convertView.setTag(holder);
		} else {
			// si la vue n'est pas nulle on recycle le holder
			holder = (ViewHolder) convertView.getTag();
		}
		// on personalise la vu a notre guise
		Itinary result = (Itinary) itineraires.get(position);
		holder.nom.setText(Html.fromHtml(result.getTitle()));
		holder.description.setText(Html.fromHtml(result.getDescription()));

		// Only values strictly above 1000 switch to the km string. For example, 2500 gives 2.5,
		// while exactly 1000 stays as "1000" with uniteDistance.
		if (result.getDistance() > 1000) {
			holder.dostance.setText(c.getString(R.string.uniteDistanceKm,
					(result.getDistance() / 1000.)));
		} else {
			// The int cast drops any fractional part.
			holder.dostance.setText(c.getString(R.string.uniteDistance,String.valueOf((int)result.getDistance())));
		}
		// The cast applies before % and /, so any fraction is dropped first. For example, 135
		// gives "2" and "15", 125 gives "2" and "05", and 120 gives "2" and an empty string.
		int minute = (int) result.getDuration() % 60;
		holder.duree.setText(c.getString(R.string.uniteTemps,
				String.valueOf((int) result.getDuration() / 60),
				(minute == 0 ? "" : (minute < 10 ? "0" + minute
						: String.valueOf( minute)))));
		// Both branches must set a colour, because a recycled row keeps the previous background.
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
		TextView nom;
		TextView duree;
		TextView dostance;
		TextView description;
		LinearLayout background;
	}
}
