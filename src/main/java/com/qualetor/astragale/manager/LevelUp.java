/*
 * Keeps one shared registry of level-up listeners and forwards each level-up to them, and shows a
 * one-time dialog when the level stored in AppDelegate has gone up since the last display.
 */
package com.qualetor.astragale.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.qualetor.astragale.AppDelegate;
import com.qualetor.astragale.R;

import java.util.ArrayList;
import java.util.Collection;

public class LevelUp {

    public interface LevelUpdated {
        public void levelUp(int points);
    }

    private final Collection<LevelUpdated> levelListeners
            = new ArrayList<LevelUp.LevelUpdated>();


    private static LevelUp ourInstance = new LevelUp();

    public static LevelUp getInstance() {
        return ourInstance;
    }

    private LevelUp() {
    }

    /**
     * Returns a new array built by toArray, so the caller can loop over it while listeners are
     * added or removed.
     */
    public LevelUpdated[] getLevelListeners() {
        return levelListeners.toArray(new LevelUpdated[0]);
    }

    public void addLevelListener(LevelUpdated listener) {
        levelListeners.add(listener);
    }

    public void removeLevelListener(LevelUpdated listener) {
        levelListeners.remove(listener);
    }

    /**
     * Calls each registered listener in the order it was added, passing the same points value to
     * each one.
     */
    public void levelUp(int points) {
        Log.d("WS", "test level up into listener");
        for (LevelUpdated listener : levelListeners) {
            listener.levelUp(points);
        }
    }


    /**
     * The dialog appears only when lastLevel is below currentLevel. For example, with lastLevel 2
     * and currentLevel 3 it shows, then sets lastLevel to 3, so the next call shows nothing.
     */
    public void afficherLevelUpDialog(final Context c){
        if(AppDelegate.lastLevel < AppDelegate.currentLevel){
            new AlertDialog.Builder(c)
                    .setMessage(c.getString(R.string.levelup_message))
                    .setPositiveButton("OK", null)
                    .create().show();
            AppDelegate.lastLevel = AppDelegate.currentLevel;
        }
    }

}
