package com.qualetor.astragale.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.widget.TextView;

import com.qualetor.astragale.R;

/**
 * Mentions légales, ouvertes depuis AProposActivity : le texte vient des ressources.
 */
public class MentionsLegalesActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mentions_legales);
        ((TextView) findViewById(R.id.texteMentions)).setText(Html.fromHtml(getString(R.string.mentions_legales)));
    }
}
