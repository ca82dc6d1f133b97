/*
 * Declares three no-argument, void callbacks that any implementer must provide.
 */
package com.qualetor.astragale.manager;

public interface BDDUpdateListener {
    public void onQuestionUpdate();
    public void onFavorisUpdate();
    public void onPhotoUpdate();

}
