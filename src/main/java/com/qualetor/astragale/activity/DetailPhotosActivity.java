/*
 * Shows one stored photo, named by the "photosUrl" extra and loaded from the photo directory, with
 * the "photosDesciption" extra rendered as HTML beneath it. The share button sends the same file
 * as image/jpeg, using a FileProvider content URI with a read grant.
 */
package com.qualetor.astragale.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualetor.astragale.R;
import com.qualetor.astragale.constante.Constantes;
import com.qualetor.astragale.utils.image.WSImageViewZoom;

import java.io.File;

/**
 * Affiche une image (photo du dossier Astragale sur la page)
 */
public class DetailPhotosActivity extends AppCompatActivity {
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);

        final String nomPhoto = getIntent().getStringExtra("photosUrl");
        String description = getIntent().getStringExtra("photosDesciption");

        WSImageViewZoom iv = findViewById(R.id.imageDiapoSlide);
        TextView txtDesc = findViewById(R.id.copyright);
        txtDesc.setText(Html.fromHtml(description));

        // The name is added directly to the directory path, the same way DetailPOIActivity builds
        // the file at capture time.
        iv.loadImageFromDir(Constantes.PATH_DIR_PHOTO(this)+nomPhoto);

        Button btnPartage = findViewById(R.id.btnSharePhoto);
        btnPartage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                File f = new File(Constantes.PATH_DIR_PHOTO(DetailPhotosActivity.this)+nomPhoto);
                shareIntent.setType("image/jpeg");
                // The authority has to match the one used at capture time, or FileProvider rejects
                // the file.
                Uri contentUri =FileProvider.getUriForFile(DetailPhotosActivity.this, getPackageName() + ".com.qualetor.astragale.provider", f);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                startActivity(Intent.createChooser(shareIntent, "Share image using"));
            }
        });
    }
}
