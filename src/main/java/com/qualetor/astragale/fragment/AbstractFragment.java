package com.qualetor.astragale.fragment;

import android.support.v4.app.Fragment;

/**
 * Parent des cinq onglets de MainActivity : le titre de la page et le nom d'écran pour Analytics,
 * lus par chaque onglet dans ses arguments.
 */
public abstract class AbstractFragment extends Fragment {

    protected String _titrePage;
    protected String _screenNameAnalytics;
}
