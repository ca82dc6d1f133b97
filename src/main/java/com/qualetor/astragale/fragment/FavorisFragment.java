/*
 * Shows the user's favourite points of interest from BaseDAO and opens DetailPOIActivity for a
 * tapped item. Long-press selection in a contextual action bar lets the user delete several
 * favourites from both the list and the database. afficherFav rebuilds the adapter and the empty
 * state, first in onCreateView and again in onFavorisUpdate. That later call comes through the
 * load listener registered at the end of onCreateView and removed in onDestroyView. The action
 * mode callbacks always use whichever adapter afficherFav installed last.
 */
package com.qualetor.astragale.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.R;
import com.qualetor.astragale.activity.DetailPOIActivity;
import com.qualetor.astragale.activity.MainActivity;
import com.qualetor.astragale.adapter.ListViewAdapter;
import com.qualetor.astragale.manager.BDDUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class FavorisFragment extends AbstractFragment implements View.OnClickListener, BDDUpdateListener {

    Toolbar toolbar;
    ListView list;
    ListViewAdapter listviewadapter;

    private LinearLayout emptyLayout;

    public FavorisFragment() {
    }

    /**
     * use this factory method to create a new instance of
     * this fragment using the provided parameters
     *
     * @return A new instance of fragment FavorisFragment.
     */
    public static FavorisFragment newInstance(String titre, String screenNameAnalytics) {
        // Keys must match those read in onCreate.
        FavorisFragment fragment = new FavorisFragment();
        Bundle args = new Bundle();
        args.putString("titre_ecran", titre);
        args.putString("screen_name_analytics", screenNameAnalytics);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            _titrePage = getArguments().getString("titre_ecran");
            _screenNameAnalytics = getArguments().getString("screen_name_analytics");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_favoris, container, false);

        list = rootView.findViewById(R.id.listview);
        emptyLayout = rootView.findViewById(R.id.empty);

        // Runs only after list and emptyLayout are assigned, because afficherFav writes to both.
        afficherFav();

        // Modal multi-choice starts the contextual action bar on long press, driven by the
        // listener below.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                  long id, boolean checked) {
                // Update the title in the CAB when items are selected/de-selected
                mode.setTitle(getString(R.string.selected, list.getCheckedItemCount()));
                // The adapter keeps its own selection map, toggled in step with the list's checked
                // state; onActionItemClicked later reads that map to find what to delete.
                listviewadapter.toggleSelection(position);

            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                // Respond to clicks on the actions in the CAB

                if (item.getItemId() != R.id.delete) {
                    // Returning false reports any other menu item as not handled.
                    return false;
                }

                SparseBooleanArray selected = listviewadapter
                        .getSelectedIds();

                List<Long> toDeletePOI = new ArrayList<>();

                // Walks positions from highest to lowest so earlier positions stay valid while
                // items are removed. With positions 1 and 3 selected, 3 goes first, then 1; in
                // ascending order, removing 1 first would shift the old item 4 into position 3.
                for (int i = (selected.size() - 1); i >= 0; i--) {
                    // Only entries marked true are deleted.
                    if (selected.valueAt(i)) {
                        PointOfInterest selecteditem = listviewadapter
                                .getItem(selected.keyAt(i));
                        toDeletePOI.add(selecteditem.getNid());
                        listviewadapter.remove(selecteditem);
                    }
                }

                BaseDAO baseDAO;
                baseDAO = new BaseDAO(getContext());
                baseDAO.open();
                // The database removal happens in one call after the list is updated, using the
                // collected nids.
                baseDAO.removeFavoris(toDeletePOI);
                baseDAO.close();

                // When the last favourite is removed the empty layout is shown, matching
                // afficherFav's rule.
                if (listviewadapter.getCount() == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }

                // Finishing the mode triggers onDestroyActionMode, which clears the adapter's
                // selection.
                mode.finish();
                return true;
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Inflate the menu for the CAB
                MenuInflater inflater = mode.getMenuInflater();
                inflater.inflate(R.menu.menu_favoris, menu);
                return true;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Selected items are deselected when the CAB is removed
                listviewadapter.removeSelection();
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // False tells the framework the menu was not changed.
                return false;
            }
        });

        //OnItemClick
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View component, int position, long id) {
                PointOfInterest poi = (PointOfInterest) adapter.getAdapter().getItem(position);
                Intent detailPOIIntent = new Intent(FavorisFragment.this.getActivity(), DetailPOIActivity.class);
                // The nid travels under the "poiNid" extra.
                detailPOIIntent.putExtra("poiNid", poi.getNid());
                // Started from the activity, so the result with request code
                // MainActivity.DETAIL_POI goes to the activity's onActivityResult, not to this
                // fragment's.
                FavorisFragment.this.getActivity().startActivityForResult(detailPOIIntent, MainActivity.DETAIL_POI);
            }
        });

        // Registers this fragment so favourites updates reach onFavorisUpdate; onDestroyView
        // removes the registration.
        BaseDAO baseDAO = new BaseDAO(getContext());
        baseDAO.addLoadListener(this);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        //analytics
        AppDelegate.instance().getDefaultTracker().setScreenName("favoris");
        AppDelegate.instance().getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        BaseDAO baseDAO = new BaseDAO(getContext());
        baseDAO.removeLoadListener(this);
    }

    @Override
    public void onQuestionUpdate() {
        //Not used
    }

    @Override
    public void onPhotoUpdate() {
        //Not used
    }

    @Override
    public void onFavorisUpdate() {
        // Reloads from the database, replacing the adapter and dropping any selection held by the
        // old one.
        afficherFav();
    }

    private void afficherFav() {
        BaseDAO baseDAO = new BaseDAO(getContext());
        baseDAO.open();

        List<PointOfInterest> listePOI = baseDAO.selectAllFavorite();
        baseDAO.close();

        // The empty layout is visible exactly when no favourites are stored.
        emptyLayout.setVisibility(listePOI.size() > 0 ? View.GONE : View.VISIBLE);

        // A new adapter on every load keeps the list and the selection map in sync with the
        // freshly read rows.
        listviewadapter = new ListViewAdapter(getActivity(), R.layout.row_favoris, listePOI);
        list.setAdapter(listviewadapter);
    }

    /**
     * When the fragment is detach from the activity
     */
    @Override
    public void onDetach() {
        super.onDetach();

        // Relies on onCreateView having run, since list and listviewadapter are assigned only
        // there. Choice mode is set to none here, and onCreateView sets it back to multiple-modal
        // when the view is rebuilt.
        list.clearChoices();
        listviewadapter.removeSelection();
        listviewadapter.notifyDataSetChanged();
        list.setChoiceMode(ListView.CHOICE_MODE_NONE);
        list.setAdapter(listviewadapter);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Interface between the activity and the fragment
     */
    public interface OnAccueilFragmentListener {
        void gotoProfil();

        void gotoPOI(long poiNid);
    }

}
