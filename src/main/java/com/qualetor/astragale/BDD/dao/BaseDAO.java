/*
 * A facade over per-table DAO classes, each a set of static methods. Each call passes on the mDb
 * database and the mHandler handler it inherits. Callers open() before use and close() afterwards,
 * as AppDelegate does around its reads. The write methods that take mHandler pass the same handler
 * that addLoadListener and removeLoadListener act on, so listeners registered here are the ones
 * those writes see.
 */
package com.qualetor.astragale.BDD.dao;

import android.content.Context;

import com.qualetor.astragale.BDD.object.BonPlan;
import com.qualetor.astragale.BDD.object.Commercant;
import com.qualetor.astragale.BDD.object.Configuration;
import com.qualetor.astragale.BDD.object.IsPoiOfIti;
import com.qualetor.astragale.BDD.object.Itinary;
import com.qualetor.astragale.BDD.object.POIButton;
import com.qualetor.astragale.BDD.object.POITab;
import com.qualetor.astragale.BDD.object.Photo;
import com.qualetor.astragale.BDD.object.PointOfInterest;
import com.qualetor.astragale.BDD.object.Produit;
import com.qualetor.astragale.BDD.object.Question;
import com.qualetor.astragale.BDD.object.Quizz;
import com.qualetor.astragale.manager.BDDUpdateListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Cette classe permet de faire un intermédiaire entre la BDD et le reste du programme.
 */
public class BaseDAO extends DAOBase {
	
	/**
	 * Constructeur.
	 * @param context
	 */
	public BaseDAO(Context context) { 
		// Only builds the DAO; open() must be called before any query.
		super(context);
	}
		
	// === POI === //
	public void insertOrUpdatePoiList(
			List<PointOfInterest> poiList) {
		PoiDAO.insertOrUpdatePoiList(mDb, poiList);
	}
	/**
	 * isPoi selects the table. For shops, parentNid is not passed on.
	 */
	public void setVisited(long poiNid, long parentNid, boolean isPoi){
		// With isPoi false, poiNid is looked up as a shop id.
		if(isPoi){
			PoiDAO.setVisited(mDb, mHandler,poiNid, parentNid);
		}
		else{
			CommercantDAO.setVisited(mDb, mHandler,poiNid);
		}
		
	}
	public void removeFavoris(List<Long> listPoi) {
		PoiDAO.removeFavoris(mDb, this.mHandler, listPoi);
	}
	public List<PointOfInterest> selectAllFavorite(){
		return PoiDAO.selectAllFavorite(mDb);
	}
	public List<PointOfInterest> selectAllPois() {
		return PoiDAO.selectAllPois(mDb);
	}
	public List<PointOfInterest> selectAllPoisWithPhoto() {
		return PoiDAO.selectAllPoisWithPhoto(mDb);
	}
	public HashMap<PointOfInterest, List<PointOfInterest>> selectListPois() {
		return PoiDAO.selectListPois(mDb);
	}
	public List<String> selectListBeacon(){
		return PoiDAO.selectListBeacon(mDb);
	}
	public PointOfInterest selectPoiByBeacon(String beaconId){
		return PoiDAO.selectPoiByBeacon(mDb,beaconId);
	}
	public PointOfInterest selectPoiByNid(long nid){
		return PoiDAO.selectPoiByNid(mDb,nid);
	}
	public void updateFavoris(long poiNid, boolean isFav) {
		PoiDAO.updateFavoris(mDb,mHandler, poiNid, isFav);
	}

	// === BUTTON_POI === //
	public void insertButtonList(List<POIButton> buttonPoiList) {
		ButtonPoiDAO.insertButtonList(mDb, buttonPoiList);
	}
	public ArrayList<POIButton> selectButtonByPoi(long poiNid) {
		return ButtonPoiDAO.selectButtonByPoi(mDb, poiNid);
	}
	
	// === TAB_POI === //
	public void insertTabList(List<POITab> tabPoiList) {
		TabPoiDAO.insertTabList(mDb, tabPoiList);
	}
	public List<POITab> selectTabByPoi(long poiNid) {
		return TabPoiDAO.selectTabByPoi(mDb, poiNid);
	}
	
	// === ITINARY === //
	public void insertItinaryList(List<Itinary> itinaryList) {
		ItinaryDAO.insertItinaryList(mDb, itinaryList);
	}
	public ArrayList selectItinaryByPoi(long poiNid){
		return ItinaryDAO.selectItinaryByPoi(mDb, poiNid);
	}
	public HashMap<Integer, PointOfInterest> selectPoiOfItinary(long itiNid){
		return ItinaryDAO.selectPoiOfItinary(mDb, itiNid);
	}
	public List<Itinary> selectAllItinary(){
		return ItinaryDAO.selectAllItinary(mDb);
	}
	
	public Itinary selectItinaryById(long itiNid){
		return ItinaryDAO.selectItinaryById(mDb, itiNid);
	}
	// === ASSOCIATION ITINARY POI === //
	public void insertItinaryPoiAssoList(List<IsPoiOfIti> assoList) {
		// Replaces the whole association table rather than merging with it.
		AssoItiPoiDAO.insertItinaryPoiAssoList(mDb, assoList);
	}
	
	// === QUESTION === //
	public void insertOrUpdateQuestionList(List<Question> listQuestion){
		QuestionDAO.insertOrUpdateQuestionList(mDb, listQuestion);
	}
	public HashMap<Long,Quizz> selectListQuizzByIti (long itiNid) {
		return QuestionDAO.selectListQuizzByIti(mDb, itiNid);
	}
	/**
	 * AppDelegate compares each question's user answer with the real one to score the profile.
	 */
	public List<Question> selectAllQuestion (){
		return QuestionDAO.selectAllQuestion(mDb);
	}
	
	public List<Question> selectAllQuestionPoi (long poiNid, long itiNid){
		return QuestionDAO.selectAllQuestionPoi(mDb, poiNid, itiNid);
	}
	public void updateQuestion(Question quizzQuest){
		QuestionDAO.updateQuestion(mDb,mHandler,quizzQuest);
	}
	
	// === CONFIGURATION === //
	public Configuration selectUniqueConfiguration(){
		// AppDelegate treats null here as no configuration yet and calls createConfig.
		return ConfigurationDAO.selectConfigurationUnique(mDb);
	}

	public void createConfig(){
		ConfigurationDAO.createConfig(mDb);
	}
	
	
	public void updateConfig(Configuration c){
		ConfigurationDAO.updateConfig(mDb, c);
	}
	
	// === PHOTO === //
	public void insertPhoto(Photo p){
		PhotoDAO.insertPhoto(mDb, mHandler, p);
	}
	public void removePhotos(List<Long> listPhoto) {
		PhotoDAO.removePhotos(mDb, this.mHandler, listPhoto);
	}
	public List<Photo> selectAllPhotos(){
		return PhotoDAO.selectAllPhotos(mDb);
	}
	/**
	 * Counted in the profile score at NB_POINT_PHOTO each.
	 */
	public int getNbPhotos(){
		return PhotoDAO.getNbPhotos(mDb);
	}
	
	// === BON PLAN === //
	public List<BonPlan> selectAllBonsPlans(List<String> categories, boolean actif){
		return BonPlanDAO.selectAllBonPlan(mDb, categories,actif);
	}
	public List<BonPlan> selectAllBonsPlansByCommerce(long commerceNid){
		return BonPlanDAO.selectAllBonPlanByCom(mDb, commerceNid);
	}
	public List<List<String>> selectAllCatBonsPlans(){
		return BonPlanDAO.selectAllCatBonPlan(mDb);
	}
	public void insertBonsPlansList(List<BonPlan> bonsPlansList){
		BonPlanDAO.insertOrUpdateBonPlanList(mDb, bonsPlansList);
	}
	
	// === COMMERCANT === //
	public List<Commercant> selectAllCommercants(){
		// Passes 0L as the place id.
		return CommercantDAO.selectAllCommercantByLieux(mDb, 0L);
	}
	public void insertCommercantsList(List<Commercant> commercantsList){
		CommercantDAO.insertOrUpdateCommercantList(mDb, commercantsList);
	}
	public Commercant selectCommercantById(long commercantNid){
		return CommercantDAO.selectCommerceByNid(mDb, commercantNid);
	}
	public HashMap<Integer, Commercant> selectCommercantOfItinary(long itinaryNid){
		return CommercantDAO.selectCommercantOfItinary(mDb, itinaryNid);
	}
	public Commercant selectCommercantByBeacon(String beacon){
		return CommercantDAO.selectCommerceByBeacon(mDb, beacon);
	}
	public int getNbPoiVisited(){
		// Counts visited POIs and visited shops together; e.g. 4 POIs and 2 shops give 6.
		return PoiDAO.getNbPoiVisited(mDb) + CommercantDAO.getNbCommerceVisited(mDb);
	}
	public int getNbFav(){
		return PoiDAO.getNbFav(mDb);
	}
	// === PRODUITS === //
	public List<Produit> selectAllProduitsByCommerce(long commerceNid){
		return ProduitDAO.selectAllProduitsByCommerce(mDb,commerceNid);
	}
	public void insertProduitsList(List<Produit> listProduit){
		ProduitDAO.insertOrUpdateProduitList(mDb, listProduit);
	}
	
	// === LISTENER === //
	public void addLoadListener(BDDUpdateListener listener){
		// Registers on mHandler, the handler passed to the write methods above.
		mHandler.addLoadListener(listener);
	}
	
	public void removeLoadListener(BDDUpdateListener listener){
		mHandler.removeLoadListener(listener);
	}

	
}
