/*
 * Bootstraps app-wide state when the process starts. On creation it makes sure a configuration row
 * exists and scores the user from photos taken, places visited and correctly answered questions to
 * set lastLevel. It registers with LevelUp so that each later levelUp call scores the user again
 * the same way into currentLevel. It then builds Cognito credentials and a static SNS client
 * before a background task registers the device for push and subscribes it to a topic. The single
 * instance is reachable through instance() and also lazily shares a tracker and a typeface, keeps
 * activities for closeAll and seeds media folders from assets.
 */
package com.qualetor.astragale;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.sns.AmazonSNSClient;
import com.amazonaws.services.sns.model.CreatePlatformEndpointRequest;
import com.amazonaws.services.sns.model.CreatePlatformEndpointResult;
import com.amazonaws.services.sns.model.SubscribeRequest;
import com.amazonaws.services.sns.model.SubscribeResult;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.kontakt.sdk.android.common.KontaktSDK;
import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.Question;
import com.qualetor.astragale.constante.Constantes;
import com.qualetor.astragale.manager.LevelUp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public  class AppDelegate extends Application implements LevelUp.LevelUpdated {
	
	
	/**
	 * Level computed once in onCreate, before any levelUp call, so it can be compared with
	 * currentLevel.
	 */
	public static int lastLevel;
	/**
	 * Assigned only in levelUp; it stays 0 until that callback first runs.
	 */
	public static int currentLevel;
	
    // token amazon
	private String amazonToken;
	
	private Tracker mTracker;
    /**
     * Set in onCreate; instance() returns null before the Application is created.
     */
    private static AppDelegate _instance;
    private Typeface TF_REGULAR;
    private static String APP_VERSION;
    /**
     * Holds strong references to every stored activity until closeAll clears the list.
     */
    private ArrayList<Activity> storedActivities = new ArrayList<Activity>();

    /**
     * Endpoint ARN written by the background registration task; null until createPlatformEndpoint
     * succeeds, and left null if it fails.
     */
    private String amazonSNSEndPoint;
	
    private static AmazonSNSClient amazonSNSClient;

	 @Override
	    protected void attachBaseContext(final Context base)
	    {
	        super.attachBaseContext(base);
	        // Must run here, before onCreate, so classes in secondary dex files can load.
	        MultiDex.install(this);
	    }
	    
	    @Override
	    public void onCreate() {
	    	super.onCreate();
	    	// Assigned first because the background registration task reaches this object through
	    	// instance().
	    	_instance = this;
			// === Création ou récupération de la configuration ===
	    	BaseDAO dao = new BaseDAO(this);
	    	dao.open();
	    		// On first launch no configuration exists yet, so a default one is created before
	    		// anything reads it.
	    		if(dao.selectUniqueConfiguration() == null){
	    			dao.createConfig();
	    		}
	    	dao.close();
	    	
	    	// Score = photos × NB_POINT_PHOTO + visited POIs and shops × NB_POINT_VISITE + the
	    	// value of each correctly answered question; e.g. 3 photos and 2 visits give
	    	// 3×NB_POINT_PHOTO + 2×NB_POINT_VISITE before quiz points.
	    	dao.open();
	    	int score = 0;
	    	score = score + (dao.getNbPhotos()*Constantes.PointsProfil.NB_POINT_PHOTO);
	    	score = score + (dao.getNbPoiVisited()*Constantes.PointsProfil.NB_POINT_VISITE);
	    	
			List<Question> listQuestion = dao.selectAllQuestion();
			
	    	dao.close();
	    	
			// A question earns its value only when the user's answer equals the real answer; with
			// no questions the loop adds nothing.
			for (int i=0; i<listQuestion.size(); i++){
				Question question = listQuestion.get(i);
				if (question.getAnwserUser()==question.getAnwserReal()){
					score = score + question.getValue();
				}
			}
			
			// === Sauvegarde du level précédent ===
	    	if (score<Constantes.PointsProfil.NB_POINTS_NIVEAU_2)
	    		lastLevel = 1;
	    	else if (score<Constantes.PointsProfil.NB_POINTS_NIVEAU_3)
	    		lastLevel = 2;
	    	else if (score<Constantes.PointsProfil.NB_POINTS_NIVEAU_4)
	    		lastLevel = 3;
	    	else 
	    		lastLevel = 4;
    	
	    	// From now on LevelUp calls levelUp on this object, which recomputes currentLevel.
	    	LevelUp.getInstance().addLevelListener(this);
	    	
	  	  	// Must precede registerInBackground, whose task uses the static SNS client this call
	  	  	// creates.
	  	  	initializeAmazon();
			registerInBackground(this);
	    	
		    // initialize Kontakt SDK
	        KontaktSDK.initialize(this);
	        
	        try {
	        	// APP_VERSION is filled here, so getAppVersion returns null if read before
	        	// onCreate.
	        	PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);  
	        	APP_VERSION = pInfo.versionName;  
		    } catch (PackageManager.NameNotFoundException e) {
		    	// Fallback version string used when the package info can't be found.
		    	APP_VERSION = "1.2";  
		    }
	        
	    }
    
	/**
	 * Created in initializeAmazon; getAmazonBasicCredential needs that call to have run.
	 */
	private CognitoCachingCredentialsProvider credentialsProvider;
    
    public AmazonSNSClient getAmazonClientSNS(){
	    	return amazonSNSClient;
	    }
	
	    public String getAmazonSNSEndpoint(){
	    	return amazonSNSEndPoint;
	    }
    
    public AWSCredentials getAmazonBasicCredential(){
    	return credentialsProvider.getCredentials();
    }
    
    public String getAmazonToken(){
    	return amazonToken;
    }
    /**
     * Initialiser amazon cognito.
     */
    public void initializeAmazon(){

    	credentialsProvider = new CognitoCachingCredentialsProvider(
				getApplicationContext(), // get the context for the application
				getString(R.string.amazon_identity_pool), // Identity Pool ID
				Regions.EU_WEST_1 // Region
		);
    	
    	// Static client, replaced on every initializeAmazon call. It stays null until the first
    	// call. Its short-lived credentials come from the Cognito identity pool.
    	amazonSNSClient = new AmazonSNSClient(credentialsProvider);
    	
    }
    
    /**
     * Enregistrer son appareil chez amazon.
     */
    public static void registerInBackground(final Context context){
    	// GCM registration and the SNS calls are blocking network requests, so they run off the
    	// main thread.
    	new AsyncTask<Void, Void, String>() {
    		
    		@Override
    		protected String doInBackground(Void... params) {
    			String msg = "";
    			try {
    				GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(context);
    				String regId = gcm.register(context.getString(R.string.project_number));
    				// The token and endpoint are written from the background thread, so
    				// getAmazonToken and getAmazonSNSEndpoint return null until this task gets
    				// that far.
    				AppDelegate.instance().amazonToken = regId;
    				CreatePlatformEndpointRequest platformEndpointRequest = new CreatePlatformEndpointRequest();

    				platformEndpointRequest.setToken(regId);
    				platformEndpointRequest.setPlatformApplicationArn(context.getString(R.string.sns_platform_application_arn));

    				// The region is set on the shared client before the endpoint is created.
    				amazonSNSClient.setRegion(Region.getRegion(Regions.EU_WEST_1));
    				
    				CreatePlatformEndpointResult platformEndpointResponse = amazonSNSClient.createPlatformEndpoint(platformEndpointRequest);
    				String endpointArn = platformEndpointResponse.getEndpointArn();
    				Log.i("WS", "REG data on server: endpointArn=" +  endpointArn);
    				AppDelegate.instance().amazonSNSEndPoint = endpointArn;
    				
    				// subscribe to the "all" topic

    				SubscribeRequest subscribeRequest = new SubscribeRequest();
    				subscribeRequest.setTopicArn(context.getString(R.string.sns_topic_all));
    				// Uses the endpoint ARN stored just above, so the subscription is tied to this
    				// device.
    				subscribeRequest.setEndpoint(AppDelegate.instance().amazonSNSEndPoint);
    				subscribeRequest.setProtocol("application");
    				SubscribeResult response = amazonSNSClient.subscribe(subscribeRequest);
    				Log.d("WS", "RESULT >> "+response);


    			} catch (IOException ex) {
    				msg = "Error :" + ex.getMessage();
    			} catch (RuntimeException ex){
    				Log.e("WS", "Error :" + ex.getMessage());
    			}
    			return msg;
    		}

    		@Override
    		protected void onPostExecute(String msg) {
    		}
    	}.execute(null, null, null);
    }
    
    /**
	 * Tracker Google Analytics par défaut, créé à la première demande.
	 * 
	 * @return un tracker default.
	 */
	public synchronized Tracker getDefaultTracker() {
		// Synchronized lazy creation, so concurrent callers share one tracker.
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker(this.getString(R.string.analytics));
		}

		return mTracker;
	}
    
    /**
     * Modifier le type type de font
     * 
     * @return la font pour le nom du poi
     */
    public synchronized Typeface getTF_REGULAR() {
        // Loaded once from assets and reused, so the font file is not parsed again on each call.
        if (this.TF_REGULAR == null) {
        	TF_REGULAR = Typeface.createFromAsset(getAssets(), "fonts/Pistara.otf");
        }
        return TF_REGULAR;
    }
    /**
     * GET instance d'app delegate
     * 
     * @return instance AppDelegate
     */
    public static AppDelegate instance() {
        return _instance;
    }

    /**
     * fermer toutes les activités
     */
    public void closeAll(){
    	// An exception from finish() is swallowed so the remaining activities are still finished
    	// before the list is cleared.
    	for (Activity activity :storedActivities){
    		try{
    			activity.finish();
    		}catch(Exception e){}
    	}
    	storedActivities.clear();
    }
    
    /**
     * stocker les activités
     * @param activity
     */
    public void storeActivity(Activity activity){
    	// No duplicate check; an activity added twice is finished twice by closeAll.
    	storedActivities.add(activity);
    }
    
    /**
	 * 
	 * @return La version d'application
	 */
	public static  String getAppVersion(){
		return APP_VERSION;
	}
    
    /**
     * Crée les répertoires necessaires pour le téléchargement des médias
     */
    public void creerDossiersMultimedia(){
		// mkdir creates only the last path segment, so the root folder has to exist before the
		// subfolders.
		File root = new File(Constantes.PATH_DIR(_instance));
    	root.mkdir();    	
    	// mkdir returns true only when it creates the folder, so the bundled vue360 assets are
    	// copied once, on the run that first creates it.
    	if(new File(Constantes.PATH_DIR(_instance)+"vue360").mkdir())
    		copyAssetFolder(getAssets(), "vue360", Constantes.PATH_DIR(_instance)+"vue360");
    	new File(Constantes.PATH_DIR(_instance)+"video").mkdir();
    	new File(Constantes.PATH_DIR(_instance)+"audio").mkdir();
    	new File(Constantes.PATH_DIR(_instance)+"photo").mkdir();
    	new File(Constantes.PATH_DIR(_instance)+"plan").mkdir();
    }
    
    private static boolean copyAssetFolder(AssetManager assetManager, String fromAssetPath, String toPath) {
        try {
            String[] files = assetManager.list(fromAssetPath);
            new File(toPath).mkdirs();
            boolean res = true;
            // Entries whose name has a dot are copied as files; the others are walked as
            // subfolders.
            for (String file : files)
                if (file.contains("."))
                    res &= copyAsset(assetManager, fromAssetPath + "/" + file, toPath + "/" + file);
                else 
                    res &= copyAssetFolder(assetManager, fromAssetPath + "/" + file, toPath + "/" + file);
            // Because of &=, one failed copy makes the result false, but the remaining entries are
            // still copied.
            return res;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
    private static boolean copyAsset(AssetManager assetManager, String fromAssetPath, String toPath) {
        InputStream in = null;
        OutputStream out = null;
        try {
        	in = assetManager.open(fromAssetPath);
        	// Opening the FileOutputStream overwrites any existing content of the target.
        	new File(toPath).createNewFile();
            out = new FileOutputStream(toPath);
            copyFile(in, out);
            in.close();
            in = null;
            out.flush();
            out.close();
            out = null;
            return true;
        } catch(Exception e) {
        	e.printStackTrace();
            return false;
        }
    }

    
    private  static void copyFile(InputStream in, OutputStream out) throws IOException {
        // Writes only the bytes each read returned; e.g. a 2500-byte asset goes out as 1024 + 1024
        // + 452.
        byte[] buffer = new byte[1024];
        int read;
        while((read = in.read(buffer)) != -1){
          out.write(buffer, 0, read);
        }
       
    }
    
  
	@Override
	public void levelUp(int points) {
		
		Log.d("WS", "test level up");
		
		// Recomputes the full score from the database the same way onCreate does.
		BaseDAO dao = new BaseDAO(this);
    	dao.open();
    	int score = 0;
    	score = score + (dao.getNbPhotos()*Constantes.PointsProfil.NB_POINT_PHOTO);
    	score = score + (dao.getNbPoiVisited()*Constantes.PointsProfil.NB_POINT_VISITE);
    	
		List<Question> listQuestion = dao.selectAllQuestion();
		
    	dao.close();
    	
		for (int i=0; i<listQuestion.size(); i++){
			Question question = listQuestion.get(i);
			if (question.getAnwserUser()==question.getAnwserReal()){
				score = score + question.getValue();
			}
		}
		// === Calcul du level actuel ===
    	if (score<Constantes.PointsProfil.NB_POINTS_NIVEAU_2)
    		currentLevel = 1;
    	else if (score<Constantes.PointsProfil.NB_POINTS_NIVEAU_3)
    		currentLevel = 2;
    	else if (score<Constantes.PointsProfil.NB_POINTS_NIVEAU_4)
    		currentLevel = 3;
    	else 
    		currentLevel = 4;
    	
    	Log.v("WS points", "avant >> "+lastLevel+"  apres > "+currentLevel);
		
		
	}
	


}
