/*
 * Stateless static helpers used across the app: stream-to-string and stream copy, locale lookup,
 * network and memory probes, dp/pixel conversion, a bug-report mail builder and a rating prompt.
 * mailForBug combines several of the others, gathering connection type, total and available memory
 * and free storage into one formatted mail body. incitationNote is the only method with lasting
 * state. It keeps an open counter and a rating status in a SharedPreferences file whose name and
 * keys the caller supplies, so the same names must be passed on every call.
 */
package com.qualetor.astragale.constante;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.Log;

import com.qualetor.astragale.R;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Class contenant les fonctions utiles pour l'application
 *
 */
public class MSFunctions {

    /**
     * Conversion d'un InputStream en String.
     *
     * @param inputStream
     * @return
     * @throws IOException
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {

        // Reads line by line with readLine, which drops line terminators, so the lines are joined
        // with no separator: a stream holding a, a newline and b returns ab. Bytes are decoded
        // with the platform default charset, and an empty stream returns an empty string.
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
        String finalString = "";
        String line;
        while ((line = bufferedReader.readLine()) != null) {
            finalString += line;
        }
        // Closes the caller's stream once it has been fully read, so the stream cannot be reused
        // afterwards.
        inputStream.close();
        return finalString;
    }

    /**
     * Méthode permettant de récupérer la langue courante de l'application
     */
    public static String getLangueCurrent() {
        // Language code of the JVM default locale, such as fr.
        return Locale.getDefault().getLanguage();
    }

    // Type de Reseau
    public static final int CONNECTION_OFF = 21;
    /**
     * These are the three codes returned by getConnectionType. CONNECTION_3G stands for any
     * connected mobile network, whatever its generation.
     */
    public static final int CONNECTION_3G = 22;
    public static final int CONNECTION_WIFI = 23;

    /**
     * Cette methode permet de définir le type de connexion actuel.
     **/
    public static int getConnectionType(Context context) {

        // Wi-Fi is checked before mobile, so a device connected to both reports CONNECTION_WIFI. A
        // type that exists but is not connected counts the same as an absent one.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A device without Wi-Fi or without mobile data has no info for that type.
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifi != null && wifi.isConnected()) {
            return CONNECTION_WIFI;
        } else if (mobile != null && mobile.isConnected()) {
            return CONNECTION_3G;
        } else {
            return CONNECTION_OFF;
        }
    }

    /**
     * Cette meth permet de vérifier qu'une connexion est disponible
     **/
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
        // Looks only at the active network, so it is true whenever any transport is connected
        // (Wi-Fi, mobile, Ethernet and so on). getConnectionType, by contrast, only knows Wi-Fi
        // and mobile.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    /**
     * Méthode pour le rapport de bug via mail
     *
     * @param nomBouton          Nom du bouton au niveau de la partie intiale du
     *                           mail
     * @param nomFragmentCourant Nom du Fragment / de la page d'où llutilisateur
     *                           s'est envoyer un rapport bug.
     * @param commentaire        Le commentaire associé à ce rapport de bug
     */
    public static void mailForBug(Context context, String nomBouton, String nomFragmentCourant, String commentaire, String nomModule) {


        Intent itEmail = new Intent();
        // ACTION_SENDTO with a mailto URI limits the handlers to mail apps; the report text
        // travels in EXTRA_TEXT.
        itEmail.setAction(Intent.ACTION_SENDTO);

        /* Récupération des informations système */
        String modeleMobile = android.os.Build.MODEL;
        String numVersionAndroid = String.valueOf(android.os.Build.VERSION.SDK_INT);
        String versionOSApp = android.os.Build.VERSION.RELEASE;
        Locale locale = context.getResources().getConfiguration().locale;
        TimeZone timeZone = TimeZone.getDefault();
        // Total RAM in MiB, or -1 when /proc/meminfo cannot be read; the value is printed as is.
        Long ramTotal = getTotalMemory();
        int typeConnection = getConnectionType(context);

        String libelleConnexion;
        // Turns the connection code into the label printed in the report.
        if (typeConnection == CONNECTION_OFF)
            libelleConnexion = "OFF";
        else if (typeConnection == CONNECTION_3G)
            libelleConnexion = "3G";
        else if (typeConnection == CONNECTION_WIFI)
            libelleConnexion = "Wi-fi";
        else
            libelleConnexion = "Inconnu";


        // The fifteen arguments fill the placeholders of body_mail_bug in this exact order.
        // Reordering either the arguments or the resource's placeholders swaps fields in the
        // report.
        String intro = context.getString(R.string.body_mail_bug, nomFragmentCourant, nomBouton, modeleMobile, numVersionAndroid, versionOSApp,
                libelleConnexion, ramTotal, getAvailableMemory(context), locale.getDisplayLanguage(), locale.getDisplayCountry(),
                timeZone.getDisplayName(false, TimeZone.SHORT), timeZone.getID(),
                getFreeSpace(context), commentaire, nomModule);


        itEmail.putExtra(android.content.Intent.EXTRA_TEXT, intro);
        // Recipient and subject come from resources; the subject embeds the current fragment name.
        String uriText = "mailto:" + context.getString(R.string.mailto_mail_bug) + "?subject="
                + context.getString(R.string.object_mail_bug, nomFragmentCourant);
        itEmail.setData(Uri.parse(uriText));
        context.startActivity(itEmail);

    }

    /**
     * Names the active network's transport for display. It returns Inconnu both when no network is
     * active and for any type not listed in the switch.
     */
    public static String getBearer(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // Aucun réseau actif
        if (activeNetwork == null) {
            return "Inconnu";
        }

        switch (activeNetwork.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return "Mobile";
            case ConnectivityManager.TYPE_WIFI:
                return "Wi-fi";
            case ConnectivityManager.TYPE_BLUETOOTH:
                return "Bluetooth";
            case ConnectivityManager.TYPE_DUMMY:
                return "Dummy";
            case ConnectivityManager.TYPE_ETHERNET:
                return "Ethernet";
            case ConnectivityManager.TYPE_MOBILE_DUN:
                return "DUN-specific Mobile";
            case ConnectivityManager.TYPE_MOBILE_HIPRI:
                return "High Priority Mobile";
            case ConnectivityManager.TYPE_MOBILE_MMS:
                return "MMS-specific Mobile";
            case ConnectivityManager.TYPE_MOBILE_SUPL:
                return "SUPL-specific Mobile";
            case ConnectivityManager.TYPE_WIMAX:
                return "WiMAX";
            default:
                break;
        }
        return "Inconnu";
    }

    public static String getFreeSpace(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // Multiplies available blocks by block size on the data partition, as doubles, so large
        // partitions do not overflow: 1,000,000 blocks of 4,096 bytes is 4,096,000,000, beyond the
        // int range. The result is then formatted as a human-readable size.
        double sdAvailSize = (double) stat.getAvailableBlocks()
                * (double) stat.getBlockSize();
//One binary gigabyte equals 1,073,741,824 bytes.

        // Format file size
        return Formatter.formatFileSize(context, (long) sdAvailSize);
    }

    public static long getAvailableMemory(Context context) {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes; dividing by 0x100000 (1,048,576) truncates to whole MiB, so
        // 1,610,612,736 bytes gives 1536.
        return mi.availMem / 0x100000L;
    }

    public static long getTotalMemory() {
        String cheminMeminfo = "/proc/meminfo";
        String premiereLigne = "";
        String[] champs;
        long memoireTotale = 0;
        try {
            FileReader fileReader = new FileReader(cheminMeminfo);
            BufferedReader bufferedReader = new BufferedReader(
                    fileReader, 8192);
            // Only the first line is read, where the kernel lists the total, such as MemTotal:
            // 2048000 kB.
            premiereLigne = bufferedReader.readLine();//meminfo
            champs = premiereLigne.split("\\s+");
            for (String num : champs) {
                Log.i(premiereLigne, num + "\t");
            }
            // Field 1 after splitting on whitespace is the kB count. Multiplying by 1024 gives
            // bytes, so 2048000 kB becomes 2,097,152,000 bytes.
            memoireTotale = Long.valueOf(champs[1]).longValue() * 1024;
            bufferedReader.close();

        } catch (IOException e) {
            // -1 marks an unreadable file; callers must treat it as unknown, not as a size.
            return -1;
        }
        // Converts bytes back to whole MiB: 2,097,152,000 bytes gives 2000.
        return memoireTotale / 0x100000L;
    }

    public static int convertPixelsToDp(float px, Context context) {

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 160 dpi is the baseline where one dp equals one pixel. At 480 dpi the factor is 3, so 90
        // px becomes 30 dp, rounded to the nearest integer.
        float dp = px / (metrics.densityDpi / 160f);
        return Math.round(dp);
    }

    public static int convertDpToPixels(float dp, Context context) {

        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Inverse of convertPixelsToDp: at 320 dpi the factor is 2, so 16 dp gives 32 px.
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);

    }


    public static int getWidthScreen(Context context) {
        // Width and height both come from the context's current display metrics, so they follow
        // the current configuration, including orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightScreen(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }


    /**
     * Affiche une incitation à noter l'application après plusieurs ouvertures.
     */
    public static void incitationNote(final Context context,
                                      final String pres,
                                      final String ouvertureApp,
                                      final String incitationNote,
                                      String message,
                                      String textepositif,
                                      String texteneutre,
                                      String textenegatif,
                                      final String urlGoogle) {


        /*INCITATION A LA NOTATION*/
        SharedPreferences settings = context.getSharedPreferences(pres,
                Context.MODE_PRIVATE);

        // Every call counts as one opening: the counter under ouvertureApp is read and
        // incremented, then saved with commit, which writes synchronously before the check below.
        int compteurLog = settings.getInt(ouvertureApp, 0);
        SharedPreferences.Editor editor = settings.edit();

        editor.putInt(ouvertureApp , (compteurLog + 1));

        editor.commit();


        // Rereads the same file, so nbOuverture is the value just written, for example 5 on the
        // fifth call.
        SharedPreferences settings2 = context.getSharedPreferences(pres,
                Context.MODE_PRIVATE);

        //0 = inconnu, 1 = déjà noté, 2 = pas maintenant, 3 = jamais
        int valeurIncitation = settings2.getInt(incitationNote, 0);
        int nbOuverture = settings2.getInt(ouvertureApp, 0);

        // The dialog appears only while the status is unknown or postponed, and only from the
        // fifth opening on; statuses 1 and 3 stop it for good. Dismissing it without pressing a
        // button changes nothing, so it shows again on the next call.
        if ((valeurIncitation == 0 || valeurIncitation == 2) && nbOuverture > 4) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(message)
                    .setPositiveButton(textepositif, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences settings = context.getSharedPreferences(pres,
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            // Marks the app as rated before opening urlGoogle with ACTION_VIEW.
                            editor.putInt(incitationNote, 1);
                            editor.commit();

                            Intent it = new Intent();
                            it.setAction(Intent.ACTION_VIEW);
                            it.setData(Uri.parse(urlGoogle));
                            context.startActivity(it);
                        }
                    })
                    .setNeutralButton(texteneutre, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences settings = context.getSharedPreferences(pres,
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            // Postponing resets the counter to 0, so the prompt returns only after
                            // five more openings.
                            editor.putInt(incitationNote, 2);
                            editor.putInt(ouvertureApp, 0);
                            editor.commit();
                        }
                    })
                    .setNegativeButton(textenegatif, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            SharedPreferences settings = context.getSharedPreferences(pres,
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            // Status 3 makes the condition above false on every later call.
                            editor.putInt(incitationNote, 3);
                            editor.commit();
                        }
                    });
            builder.create().show();

        }
    }


    public static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 1,024-byte chunks until read returns -1. write receives only the count
        // actually read, so a short last chunk is copied exactly. Neither stream is flushed or
        // closed here, so the caller owns both.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


}
