/*
 * Shows the "bons plans" from the local database, limited to a chosen set of categories.
 * onCreateView reads every category with its name and marks each one as selected. It fills the
 * list through afficherBonsPlans and wires a filter button that opens FiltreBonPlanDialog with
 * this fragment and those same lists. Tapping a row passes the commerce nid to the hosting
 * activity, which must implement OnBonPlanFragmentListener. onAttach sets that listener and
 * onDetach clears it.
 */
package com.qualetor.astragale.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.BonPlan;
import com.qualetor.astragale.R;
import com.qualetor.astragale.adapter.BonPlanAdapter;
import com.qualetor.astragale.dialog.FiltreBonPlanDialog;
import com.qualetor.astragale.manager.BDDUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class BonsPlansFragment extends AbstractFragment implements View.OnClickListener, BDDUpdateListener {

    Toolbar toolbar;
    ListView list;
    BonPlanAdapter listviewadapter;

    /**
     * Host activity cast in onAttach; null after onDetach, so row clicks are handled only between
     * those two calls.
     */
    private BonsPlansFragment.OnBonPlanFragmentListener bonPlanListener;
    private LinearLayout emptyLayout;

    public BonsPlansFragment() {
    }

    /**
     * The two bundle keys written here must match the ones onCreate reads back into _titrePage and
     * _screenNameAnalytics.
     */
    public static BonsPlansFragment newInstance(String titre, String screenNameAnalytics) {
        BonsPlansFragment fragment = new BonsPlansFragment();
        Bundle args = new Bundle();
        args.putString("titre_ecran", titre);
        args.putString("screen_name_analytics", screenNameAnalytics);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments the title and analytics screen name keep whatever AbstractFragment
        // gives them.
        if (getArguments() != null) {
            _titrePage = getArguments().getString("titre_ecran");
            _screenNameAnalytics = getArguments().getString("screen_name_analytics");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_bonplan, container, false);

        list = rootView.findViewById(R.id.listview);
        emptyLayout = rootView.findViewById(R.id.empty);

        List<String> listeCat = null;
        List<String> listeName = null;
        List<Boolean> listeCatValue = new ArrayList<>();

        BaseDAO baseDAO = new BaseDAO(getContext());
        baseDAO.open();
        // The result holds two lists: index 0 holds the categories queried by afficherBonsPlans,
        // and index 1 holds the names handed to the filter dialog.
        List<List<String>> listes = baseDAO.selectAllCatBonsPlans();
        listeCat = listes.get(0);
        listeName = listes.get(1);

        // Builds one true flag per category, so the first display covers every category; for
        // example, three categories give [true, true, true].
        for (int i = 0; i < listeCat.size(); i++) {
            listeCatValue.add(true);
        }

        baseDAO.close();

        // Must run after list and emptyLayout are found, because afficherBonsPlans writes to both.
        afficherBonsPlans(listeCat, listeCatValue);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View component, int position, long id) {
                // The item comes from the adapter in place at click time, which afficherBonsPlans
                // replaces on each non-empty result.
                BonPlan bonPlan = (BonPlan) adapter.getAdapter().getItem(position);
                // bonPlanListener is set in onAttach and cleared in onDetach, so clicks are only
                // handled while attached.
                bonPlanListener.gotoCommercant(bonPlan.getNidCommerce());
            }
        });

        // Final copies let the anonymous listener capture the lists; every press of the button
        // hands the dialog these same list instances.
        final List<String> finalListeCat = listeCat;
        final List<String> finalListeName = listeName;
        final List<Boolean> finalListeCatValue = listeCatValue;
        Button btn = rootView.findViewById(R.id.btnFiltreBonPlan);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Log.v("TEST", "liste cat >> "+finalListeCat.size());

                FiltreBonPlanDialog dial = new FiltreBonPlanDialog();
                dial.FiltreBonPlanDialoginit(BonsPlansFragment.this, finalListeCat, finalListeCatValue, finalListeName);
                // The dialog goes through the activity's support fragment manager under the tag
                // "Filter", so getActivity() must be non-null when the button is pressed.
                dial.show(getActivity().getSupportFragmentManager(), "Filter");
            }
        });

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        //Analytics
        AppDelegate.instance().getDefaultTracker().setScreenName("Bons plans");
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
    }

    /**
     * Only categories in listeCat are queried. With no result the list is hidden, the empty layout
     * shown and the adapter left unchanged; a later result shows the list again.
     */
    public void afficherBonsPlans(List<String> listeCat, List<Boolean> listeCatValue) {

        BaseDAO baseDAO = new BaseDAO(getContext());
        baseDAO.open();

        // The set of bons plans shown depends only on listeCat.
        List<BonPlan> listebp = baseDAO.selectAllBonsPlans(listeCat, true);

        baseDAO.close();
        emptyLayout.setVisibility(listebp.size() > 0 ? View.GONE : View.VISIBLE);

        if (listebp.size()>0){
            // A fresh adapter is built for each non-empty result and reuses the row_favoris row
            // layout.
            listviewadapter = new BonPlanAdapter(getActivity(), R.layout.row_favoris, listebp);
            list.setAdapter(listviewadapter);
            list.setVisibility(View.VISIBLE);
        }else{
            list.setVisibility(View.GONE);
        }

    }

    /**
     * When the fragment is detach from the activity
     */
    @Override
    public void onDetach() {
        super.onDetach();
        // The adapter exists only if some query returned rows. When it does, choices and adapter
        // selection are cleared, choice mode is set to none and the adapter is set again so the
        // list redraws unselected.
        if (listviewadapter != null) {
            list.clearChoices();
            listviewadapter.removeSelection();
            listviewadapter.notifyDataSetChanged();
            list.setChoiceMode(ListView.CHOICE_MODE_NONE);
            list.setAdapter(listviewadapter);
        }
        bonPlanListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails fast with a ClassCastException that names the activity when the host does not
            // implement the listener.
            bonPlanListener = (BonsPlansFragment.OnBonPlanFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Interface between the activity and the fragment
     */
    public interface OnBonPlanFragmentListener {
        /**
         * Receives the commerce nid of the tapped bon plan.
         */
        void gotoCommercant(long nid);
    }
}
