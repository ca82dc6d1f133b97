/*
 * Shows a 360-degree view page, stored in the app's vue360 folder, in a WebView with JavaScript
 * and file access. A progress dialog stays up until a page finishes loading. The page name comes
 * from the "url_vue360" extra; a missing name, or a path that resolves outside the folder, closes
 * the screen. Links open in the same WebView, and the last one is kept in urlCurrent. Back goes
 * through goBack, which stops and clears the WebView and deletes all web storage before finishing.
 */
package com.qualetor.astragale.activity;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualetor.astragale.R;
import com.qualetor.astragale.constante.Constantes;

import java.io.File;
import java.io.IOException;

public class Vue360Activity extends AppCompatActivity {
	private WebView webView;
	private String urlCurrent;
	private Vue360Activity activity;
	public String nomPage = "vue360_poi_NOMduPOI.html";

	private ProgressDialog chargementDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vue_360);
		activity = this;

		chargementDialog = new ProgressDialog(activity);
		chargementDialog.setMessage("Chargement vue");
		// Cancelable, so the user can close the dialog with back before the page finishes.
		chargementDialog.setCancelable(true);

		String urlVue360 = getIntent().getStringExtra("url_vue360");
		String nomPoi = getIntent().getStringExtra("nom");
		if (urlVue360 == null || urlVue360.equals("")) {
			finish();
			return;
		}

		nomPage = "vue360_poi_" + nomPoi + ".html";

		webView = findViewById(R.id.webView);
		String pathVue360 =Constantes.PATH_DIR(activity) + "vue360/"
				+ urlVue360;
		// Only a page inside the vue360 folder is shown; a name leading out of it closes the screen.
		try {
			// The trailing separator keeps a sibling folder such as "vue360other" from passing the
			// prefix check.
			String dossierVue = new File(Constantes.PATH_DIR(activity) + "vue360").getCanonicalPath() + File.separator;
			if (!new File(pathVue360).getCanonicalPath().startsWith(dossierVue)) {
				finish();
				return;
			}
		} catch (IOException e) {
			finish();
			return;
		}

		// The page itself is loaded through a file URL built from external storage and the package
		// name, not from pathVue360.
		String urlPage = "file://" + Environment.getExternalStorageDirectory()
				+ "/Android/data/" + getPackageName() + "/vue360/" + urlVue360;
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);

		webView.getSettings().setAllowContentAccess(true);
		// Release names starting with "1." or "2." skip this setting, which lets scripts in the
		// file page read other file URLs.
		if (!Build.VERSION.RELEASE.startsWith("1.")
				&& !Build.VERSION.RELEASE.startsWith("2.")) {
			webView.getSettings().setAllowFileAccessFromFileURLs(true);
		}
		webView.getSettings().setSupportMultipleWindows(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		chargementDialog.show();
		webView.loadUrl(urlPage);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps every link inside this WebView
				// instead of handing it to another app.
				view.loadUrl(url);
				urlCurrent = url;
				return true;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				chargementDialog.dismiss();
			}

		});

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The page may still be loading, with the dialog shown.
		chargementDialog.dismiss();
	}

	@Override
	public void onBackPressed() {
		goBack();
	}

	public void goBack() {
		webView.stopLoading();
		webView.clearAnimation();
		// Passing true also deletes the disk cache. deleteAllData then clears web storage for
		// every origin the app's WebViews used.
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearSslPreferences();
		webView.removeAllViews();
		webView.freeMemory();
		webView.destroyDrawingCache();
		webView.clearFocus();
		WebStorage.getInstance().deleteAllData();
		finish();
	}
}
