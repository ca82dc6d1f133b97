/*
 * Menu-list refresh delays in milliseconds: a normal period and a longer critical one.
 */
package com.qualetor.astragale.constante;

public class TempsConstantes {

    public static final long MAJ_LISTE_MENU = 172800000; // 2 Jours
    public static final long MAJ_LISTE_MENU_CRITIQUE = 2160000000L; // 25 Jours


}
