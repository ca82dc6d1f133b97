/*
 * Shows one merchant's page from the local database and turns its contact data into actions.
 * onCreate loads the Commercant whose id arrives in the POI_NID extra, fills the text views while
 * hiding label and value pairs that would be empty, loads images from the local photo folder, and
 * inflates one row per deal and per product. Contact values are stored as tags on the buttons, and
 * onClick reads them back to start navigation, a phone call, an email chooser or VideoActivity.
 * The coordinates go into fields because onClick runs after onCreate's locals are gone.
 */
package com.qualetor.astragale.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.BonPlan;
import com.qualetor.astragale.BDD.object.Commercant;
import com.qualetor.astragale.BDD.object.Produit;
import com.qualetor.astragale.R;
import com.qualetor.astragale.constante.Constantes;
import com.qualetor.astragale.utils.image.ImageViewWS;
import com.qualetor.astragale.utils.location.LocationSingleton;

import java.util.List;

public class CommercantActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key for the merchant id; callers put a long under it, read with default 0.
     */
    public static final String POI_NID = "poiNid";

    /**
     * Request code for the CALL_PHONE request, matched in onRequestPermissionsResult.
     */
    private final int MY_PERMISSION_CALL = 100;

    private double latitude;
    private double longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commercant);

        // A missing extra gives id 0, which is queried like any other id; a null result closes the
        // screen below.
        long id = getIntent().getLongExtra(POI_NID, 0);
        Log.v("TEST", "id poi >> " + id);
        BaseDAO baseDAO = new BaseDAO(this);
        baseDAO.open();
        Commercant commercant = baseDAO.selectCommercantById(id);
        baseDAO.close();
        // return is needed after finish, since finish does not stop onCreate and every later line
        // dereferences commercant.
        if(commercant == null){
            finish();
            return;
        }
        TextView titre = findViewById(R.id.titreCommerce);
        TextView description = findViewById(R.id.descriptionCommerce);
        TextView ouverture = findViewById(R.id.ouvertureComemrce);
        TextView lieu = findViewById(R.id.lieuComemrce);
        LinearLayout produitLayoutLeft = findViewById(R.id.produitLayoutCommerceLeft);
        LinearLayout produitLayoutRight = findViewById(R.id.produitLayoutCommerceRight);
        LinearLayout promoLayout = findViewById(R.id.promoLayoutCommerce);

        ImageViewWS imagePrincipale = findViewById(R.id.imageCommercant);
        TextView libelleBonsplans = findViewById(R.id.labelPromos);
        TextView libelleProduits = findViewById(R.id.labelProduits);
        TextView libelleOuverture = findViewById(R.id.labelOuverture);
        TextView libelleAdresse = findViewById(R.id.labelLieu);

        Button btnRetour = findViewById(R.id.btnRetour);
        btnRetour.setOnClickListener(this);

        ((TextView) findViewById(R.id.title)).setText(commercant.getCategorieTitle());

        Button btnNav = findViewById(R.id.btnNav);
        Button btnPhone = findViewById(R.id.btnPhone);
        Button btnMail = findViewById(R.id.btnMail);
        Button btnVideo = findViewById(R.id.btnVideo);

        latitude = commercant.getLatitude();
        longitude = commercant.getLongitude();

        // Name, description and opening hours go through Html.fromHtml, so markup in them is
        // rendered rather than shown as text.
        titre.setText(Html.fromHtml(commercant.getName()));
        description.setText(Html.fromHtml(commercant.getDescription()));
        // An empty opening-hours string hides both the text and its label.
        if(commercant != null && !commercant.getOuverture().equals("")){
            ouverture.setText(Html.fromHtml(commercant.getOuverture()));
        }else{
            libelleOuverture.setVisibility(View.GONE);
            ouverture.setVisibility(View.GONE);
        }
        // The address shows if any one of street, postcode or city is non-empty, laid out as
        // "street\npostcode city"; with only a city V it shows an empty first line, then " V".
        if(!commercant.getAdresse().equals("") || !commercant.getCodePostal().equals("") || !commercant.getVille().equals("")) {
            lieu.setText(commercant.getAdresse() + "\n" + commercant.getCodePostal() + " " + commercant.getVille());
        } else{
            libelleAdresse.setVisibility(View.GONE);
            lieu.setVisibility(View.GONE);
        }


        // The local file name is the image URL's last path segment without its query:
        // "…/img/a.jpg?v=2" splits on "/" to "a.jpg?v=2", then on "?" to "a.jpg", giving PATH_DIR
        // + "photo/a.jpg". The full URL and the key "image_" plus the merchant nid are passed with
        // that path.
        String segmentsUrl[] = commercant.getImageUrl().split("/");
        imagePrincipale.loadImageFromDir(Constantes.PATH_DIR(CommercantActivity.this) + "photo/"+segmentsUrl[segmentsUrl.length - 1].split("\\?")[0], 1, commercant.getImageUrl(), "image_"+commercant.getNid(), false);

        // The same DAO is reopened for both list queries and closed once they have run.
        baseDAO.open();
        List<Produit> produits = baseDAO.selectAllProduitsByCommerce(commercant.getNid());
        List<BonPlan> bonPlans = baseDAO.selectAllBonsPlansByCommerce(commercant.getNid());
        baseDAO.close();

        // With no deals the heading is hidden and the loop below adds nothing.
        if(bonPlans.size() == 0){
            libelleBonsplans.setVisibility(View.GONE);
        }
        for(int i=0; i<bonPlans.size(); i++){
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = inflater.inflate(R.layout.row_bonsplans, null);

            TextView nom = convertView.findViewById(R.id.nom_bonplan);
            TextView promo = convertView.findViewById(R.id.promo_bonplan);
            TextView descriptif = convertView.findViewById(R.id.descriptif_bon_plan);
            ImageView icon = convertView.findViewById(R.id.icon_bonplan);

            nom.setText(bonPlans.get(i).getNomCommerce());
            promo.setText(bonPlans.get(i).getTexteCourt());
            descriptif.setText(bonPlans.get(i).getDescriptif());
            // The icon is chosen by name from the deal's category: category c looks up drawable
            // "icon_c"; getIdentifier returns 0 when none exists, which falls back to icon_defaut.
            int id_ressource = getResources().getIdentifier("icon_" + bonPlans.get(i).getCatCommerce(), "drawable", getPackageName());
            if(id_ressource == 0){
                id_ressource = R.drawable.icon_defaut;
            }
            icon.setImageResource(id_ressource);

            promoLayout.addView(convertView);
        }

        if(produits.size() == 0){
            libelleProduits.setVisibility(View.GONE);
        }
        for(int i=0; i<produits.size(); i++){
            LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View convertView = inflater.inflate(R.layout.row_produit, null);

            TextView nom = convertView.findViewById(R.id.titreProduit);
            TextView prix = convertView.findViewById(R.id.prixProduit);
            ImageViewWS image = convertView.findViewById(R.id.imageProduit);

            nom.setText(produits.get(i).getTitre());
            // The price is shown as its raw value followed by " €".
            prix.setText(produits.get(i).getPrix() + " €");
            // Product photos use the same query-stripped last segment as the main image, keyed
            // "produit_" plus the product nid.
            segmentsUrl = produits.get(i).getPhoto().split("/");
            image.loadImageFromDir(Constantes.PATH_DIR(CommercantActivity.this) + "photo/"+segmentsUrl[segmentsUrl.length - 1].split("\\?")[0], 1, produits.get(i).getPhoto(), "produit_"+produits.get(i).getNid(), false);

            // Products alternate between two columns by index: 0, 2, 4 go left and 1, 3 go right,
            // so an odd count leaves the left column one longer.
            if (i%2 == 0) {
                produitLayoutLeft.addView(convertView);
            } else {
                produitLayoutRight.addView(convertView);
            }
        }

        // Each contact button follows one rule: an empty value disables it at half opacity;
        // otherwise the value becomes the tag that onClick reads back.
        if (commercant.getPhone().equals("")) {
            btnPhone.setEnabled(false);
            btnPhone.setAlpha((float) 0.5);
        } else {
            btnPhone.setTag(commercant.getPhone());
            btnPhone.setOnClickListener(this);
        }
        if (commercant.getCourriel().equals("")){
            btnMail.setEnabled(false);
            btnMail.setAlpha((float) 0.5);
        }else{
            btnMail.setTag(commercant.getCourriel());
            btnMail.setOnClickListener(this);
        }
        if (commercant.getVideo().equals("")) {
            btnVideo.setEnabled(false);
            btnVideo.setAlpha((float) 0.5);
        }else{
            // The video button carries three keyed tags, keyed by string resource ids because
            // setTag with a key requires an application resource id; onClick reads all three, so
            // all must be set.
            btnVideo.setTag(R.string.urlTag, commercant.getVideo());
            btnVideo.setTag(R.string.srtTag, "");
            btnVideo.setTag(R.string.needEarphoneTag, false);
            btnVideo.setOnClickListener(this);
        }
        btnNav.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnRetour:
                onBackPressed();
                break;
            case R.id.btnNav:
                Intent intent = null;
                // With a known last location the maps URL holds both start (saddr) and destination
                // (daddr); without one it gives only the destination.
                if (LocationSingleton.getInstance().getLastLocation() != null) {
                    intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?saddr=" + LocationSingleton.getInstance().getLastLocation().getLatitude() + "," + LocationSingleton.getInstance().getLastLocation().getLongitude() +
                                    "&daddr=" + latitude + "," + longitude));
                } else {
                    intent = new Intent(android.content.Intent.ACTION_VIEW,
                            Uri.parse("http://maps.google.com/maps?daddr=" + latitude + "," + longitude));
                }
                startActivity(intent);
                break;
            case R.id.btnPhone:
                String tel = (String) view.getTag();
                // ACTION_CALL dials directly and needs CALL_PHONE; if that is not yet granted, the
                // request is made and this tap ends without calling.
                Intent telIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel ));
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSION_CALL);
                    return;
                }
                startActivity(telIntent);
                break;
            case R.id.btnMail:
                String mail = (String) view.getTag();
                // SENDTO with a mailto URI limits the chooser to email apps, with the address
                // prefilled.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",mail, null));
                startActivity(Intent.createChooser(emailIntent, "Envoyer un email..."));
                break;
            case R.id.btnVideo:
                Intent videoIntent = new Intent(this, VideoActivity.class);
                videoIntent.putExtra("url_video", (String) view.getTag(R.string.urlTag));
                videoIntent.putExtra("url_srt", (String) view.getTag(R.string.srtTag));
                videoIntent.putExtra("nom", "");
                videoIntent.putExtra("externe", "");
                videoIntent.putExtra("dossier", "video");
                // The tag is cast to a primitive boolean, so the earphone tag set in onCreate must
                // be non-null.
                videoIntent.putExtra("ecouteur", (boolean) view.getTag(R.string.needEarphoneTag));
                startActivity(videoIntent);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSION_CALL: {
                // A grant here only returns; the call is placed on the next tap of btnPhone.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                }
                return;
            }
        }
    }
}
