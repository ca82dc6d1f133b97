/*
 * Draws map markers for point-of-interest items. A single item gets an icon chosen from its state
 * and takes the point's name as its title. A group of more than five overlapping items is drawn as
 * one pin that shows the count. Cluster pins come from one shared icon generator, and its text
 * padding, converted from dp to pixels once in the constructor, depends on how many digits the
 * count has.
 */
package com.qualetor.astragale.utils.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;
import com.qualetor.astragale.R;
import com.qualetor.astragale.constante.MSFunctions;

public class PersonRenderer extends DefaultClusterRenderer<MyItem> {

	private Context _c;
	/**
	 * Left padding for counts of two or more digits is smaller than the one-digit padding, so
	 * wider text starts further left.
	 */
	private int PADDING_LEFT_DIZAINE = 0 ;
	private int PADDING_TOP = 0 ;
	private int PADDING_LEFT_UNITE = 0 ;

	private final IconGenerator mClusterIconGenerator ;


	public PersonRenderer(Context context, GoogleMap map,
						  LayoutInflater mInflater,
						  ClusterManager<MyItem> clusterManager)
	{
		super(context, map, clusterManager);
		_c = context ;
		mClusterIconGenerator = new IconGenerator(context);
		// Pixel sizes depend on screen density, so the context is used to convert them here.
		PADDING_LEFT_DIZAINE = MSFunctions.convertDpToPixels(18.0F, context);
		PADDING_TOP = MSFunctions.convertDpToPixels(20.0F, context);
		PADDING_LEFT_UNITE = MSFunctions.convertDpToPixels(24.0F, context);
	}

	@Override
	protected void onBeforeClusterItemRendered(MyItem item, MarkerOptions markerOptions)
	{
		// There is no default branch, and a null state throws here because a switch on a null enum
		// fails.
		switch (item.getEtat()) {
			case SELECTED : {
				markerOptions.icon(BitmapDescriptorFactory.fromResource(item.getIconeSelected()));
				break;
			}
			case DETECTED : {
				markerOptions.icon(BitmapDescriptorFactory.fromResource(item.getIconeDetected()));
				break;
			}
			case UNSELECTED : {
				markerOptions.icon(BitmapDescriptorFactory.fromResource(item.getIconeUnSelected()));
				break;
			}
		}

		// The item must hold a non-null point of interest, or building the title throws.
		markerOptions.title(item.getPointOfInterest().getName());
	}

	@Override
	protected void onBeforeClusterRendered(Cluster<MyItem> cluster, MarkerOptions markerOptions) {

		Drawable drawable = _c.getResources().getDrawable(R.drawable.pin_cluster) ;
		mClusterIconGenerator.setBackground(drawable);
		mClusterIconGenerator.setTextAppearance(R.style.clusterStyle) ;
	    // Only groups of more than five are clustered, so counts 6 to 9 use the 24 dp padding, and
	    // a count of 12 uses 18 dp.
	    if (cluster.getSize() < 10) {
			mClusterIconGenerator.setContentPadding(PADDING_LEFT_UNITE, PADDING_TOP, 0, 0);
		} else {
			mClusterIconGenerator.setContentPadding(PADDING_LEFT_DIZAINE, PADDING_TOP, 0, 0);
		}

		Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
		markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
	}

	@Override
	protected boolean shouldRenderAsCluster(Cluster cluster)
	{
		// Start clustering if more than 5 items overlap.
		return cluster.getSize() > 5;
	}

}
