/*
 * Key names for the arguments passed to fragments: one for the screen title and one for the
 * analytics screen name.
 */
package com.qualetor.astragale.constante;

/**
 *
 * Class contenant les constantes les noms des clés et des valeurs à passer en
 * paramètre aux fragments
 */
public class FragmentParams {

    public static final String TITRE_ECRAN = "titre_ecran";

    public static final String SCREEN_NAME_ANALYTICS = "screen_name_analytics";
}
