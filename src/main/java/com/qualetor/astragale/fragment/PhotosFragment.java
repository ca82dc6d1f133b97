/*
 * Lists the saved photos from the database in a grid and opens a tapped photo in
 * DetailPhotosActivity. Through a contextual action mode, the user can also select several photos
 * and delete them. Deletion removes each selected photo from the adapter and deletes its file
 * under the photo directory. It then removes all of their database rows in one call. The
 * empty-state layout is hidden when photos exist and shown again once the last one is deleted.
 */
package com.qualetor.astragale.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.GridView;
import android.widget.LinearLayout;

import com.google.android.gms.analytics.HitBuilders;
import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.Photo;
import com.qualetor.astragale.R;
import com.qualetor.astragale.activity.DetailPhotosActivity;
import com.qualetor.astragale.adapter.CategorieAdapter;
import com.qualetor.astragale.constante.Constantes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotosFragment extends AbstractFragment {

    public interface OnAccueilFragmentListener {
        void gotoPOI(final long nid);                      // aller sur la fiche details du POI
        void gotoProfil();
    }

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_TITRE = "titre_ecran";
    private static final String ARG_SCREEN_NAME = "screen_name_analytics";

    private GridView list;
    private LinearLayout emptyLayout;

    /**
     * Holds the photo list and its own set of selected positions, which the action-mode callbacks
     * update.
     */
    private CategorieAdapter adapter;

public PhotosFragment() {

    }

    /**
     * Fabrique un nouveau fragment
     * @param titre titre de la page
     * @param screenNameAnalytics nom d'ecran analytics
     */
    public static PhotosFragment newInstance(String titre, String screenNameAnalytics) {

        PhotosFragment fragment = new PhotosFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TITRE, titre);
        args.putString(ARG_SCREEN_NAME, screenNameAnalytics);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            _titrePage = getArguments().getString(ARG_TITRE);
            _screenNameAnalytics = getArguments().getString(ARG_SCREEN_NAME);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_photos, container, false);

        emptyLayout = view.findViewById(R.id.empty);

        list = view.findViewById(R.id.listview);

        // The photos are read from the database each time the view is created.
        BaseDAO baseDAO = new BaseDAO(this.getContext());
        baseDAO.open();
        List<Photo> listPhotos =  baseDAO.selectAllPhotos();
        baseDAO.close();

        // With no photos, the empty layout stays as inflated.
        if (listPhotos.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        }

        adapter = new CategorieAdapter(getActivity(), 0, listPhotos);
        list.setAdapter(adapter);
        // In this mode a long press starts the action mode, and later taps toggle items until it
        // ends.
        list.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);

        list.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            @Override
            public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {

                // On compte le nombre d'items selectionnes
                final int checkedCount = list.getCheckedItemCount();

                mode.setTitle(getString(R.string.selected, checkedCount));
                adapter.toggleSelection(position);
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                MenuInflater inflater = mode.getMenuInflater();
                // menu_favoris supplies the delete action handled in onActionItemClicked.
                inflater.inflate(R.menu.menu_favoris, menu);

                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                // Returning false tells the system the menu was not changed.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.delete:

                        // On recupere les items selectionnes
                        SparseBooleanArray selectedItems = adapter.getSelectedIds();

                        // On les supprimer
                        Photo photo;
                        List<Long> listeNidPhotos = new ArrayList<>();
                        // Goes from the highest position down, so removing a photo does not shift
                        // the positions still to be processed. For example, with positions 1 and 3
                        // selected, removing 3 first leaves position 1 on the same photo, whereas
                        // removing 1 first would move the old item 3 to position 2.
                        for (int i = (selectedItems.size() - 1); i >= 0; i--) {
                            if (selectedItems.valueAt(i)) {
                                photo = adapter.getItem(selectedItems.keyAt(i));

                                listeNidPhotos.add(photo.getNid());

                                adapter.remove(photo);
                                // The file path is the photo directory followed by the photo's
                                // stored relative path.
                                String path = Constantes.PATH_DIR_PHOTO(getContext())+photo.getPath();
                                File fichier = new File(path);
                                fichier.delete();
                            }
                        }

                        BaseDAO baseDAO = new BaseDAO(getContext());
                        baseDAO.open();
                        // All collected nids are removed in a single call after the loop.
                        baseDAO.removePhotos(listeNidPhotos);
                        baseDAO.close();

                        // Shows the empty state again once no photo remains.
                        if (adapter.getCount() == 0) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                        // On ferme le menu
                        mode.finish();
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
                // Runs when the mode ends, including after mode.finish, and clears the adapter's
                // selection.
                adapter.removeSelection();
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the photo's path and POI name to DetailPhotosActivity under the extras
                // "photosUrl" and "photosDesciption".
                Photo item = (Photo) parent.getAdapter().getItem(position);
                Intent detailsIntent = new Intent(getActivity(), DetailPhotosActivity.class);
                detailsIntent.putExtra("photosUrl", item.getPath());
                detailsIntent.putExtra("photosDesciption", item.getNamePOI());
                startActivity(detailsIntent);
            }
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // On detach, clears the checks and the adapter's selection, turns off multi-select, and
        // sets the adapter again on the grid.
        list.clearChoices();
        adapter.removeSelection();
        adapter.notifyDataSetChanged();
        list.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
        list.setAdapter(adapter);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Sends a "photos" screen view to the Analytics tracker each time the fragment starts.
        AppDelegate.instance().getDefaultTracker().setScreenName("photos");
        AppDelegate.instance().getDefaultTracker().send(new HitBuilders.ScreenViewBuilder().build());
    }
}
