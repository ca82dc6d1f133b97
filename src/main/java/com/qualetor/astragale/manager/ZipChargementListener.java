package com.qualetor.astragale.manager;

/**
 * Listener for zip loading events:
 * - preExecute : start
 * - postExecute : end
 * - success : loading succeeded
 * - update : progress and maximum
 * - error : loading failed
 */
public interface ZipChargementListener {
        /**
         * Interface members are implicitly public and abstract, so these modifiers change nothing.
         */
        public void onPreExecuteZip();
        public void onPostExcecuteZip();
        public void successZip();
        public void updateDownload(int progression);
        public void updateMax(int max);
        public void errorZip();
}
