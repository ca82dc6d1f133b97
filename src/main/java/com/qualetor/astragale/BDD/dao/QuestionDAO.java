/*
 * Stores quiz questions in the SQLite question table and reads them back. The list sync marks
 * every stored row for deletion, clears the mark for each incoming question and then deletes the
 * rows still marked. Rows that already hold a user answer keep their content and lose only the
 * mark. The readers build Question objects from cursors, and selectListQuizzByIti groups one
 * itinerary's questions into one Quizz per id_poi with a finished flag. updateQuestion saves a
 * user answer and passes the points earned to a DataBHandler.
 */
package com.qualetor.astragale.BDD.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.qualetor.astragale.BDD.object.Question;
import com.qualetor.astragale.BDD.object.Quizz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class QuestionDAO {
    public static final String TABLE_NAME = "question";
    public static final String KEY = "nid_question";
    public static final String NOM = "name";
    public static final String PROPOSITION1 = "proposition1";
    public static final String PROPOSITION2 = "proposition2";
    public static final String PROPOSITION3 = "proposition3";
    public static final String PROPOSITION4 = "proposition4";
    public static final String PROPOSITION5 = "proposition5";
    /**
     * Correct choice, compared with user_anwser by updateQuestion.
     */
    public static final String REPONSE = "anwser";
    /**
     * Zero means unanswered: insertOrUpdateQuestionList refreshes only such rows, and
     * selectListQuizzByIti counts values above zero as answered.
     */
    public static final String MA_REPONSE = "user_anwser";
    public static final String NB_POINT = "points";
    public static final String ID_ITI = "id_iti";
    public static final String ID_POI = "id_poi";
    /**
     * Order of questions within one id_poi; both filtered readers sort on it.
     */
    public static final String INDEX = "index_question";
    /**
     * Set to 1 during the sweep in insertOrUpdateQuestionList and back to 0 for each question that
     * is kept.
     */
    public static final String TO_DELETE = "to_delete";

    /**
     * nid_question is an INTEGER PRIMARY KEY, so inserting an nid that already exists fails
     * instead of replacing the row.
     */
    public static final String TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (" +
            KEY + " INTEGER PRIMARY KEY, " +
            NOM + " TEXT, " +
            PROPOSITION1 + " TEXT, " +
            PROPOSITION2 + " TEXT, " +
            PROPOSITION3 + " TEXT, " +
            PROPOSITION4 + " TEXT, " +
            PROPOSITION5 + " TEXT, " +
            REPONSE + " INTEGER, " +
            MA_REPONSE + " INTEGER, " +
            NB_POINT + " INTEGER, " +
            ID_ITI + " INTEGER, " +
            ID_POI + " INTEGER, " +
            INDEX + " INTEGER, " +
            TO_DELETE + " INTEGER" +
            ");";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";

    // Insère, met à jour ou supprime les questions ; les questions déjà répondues gardent leur contenu
    public static void insertOrUpdateQuestionList(SQLiteDatabase db, List<Question> listQuestion) {

        // Only the nid and user_anwser of these rows are used below; the map lets each incoming
        // question find its stored answer by nid.
        List<Question> oldQuestions = selectAllQuestion(db);

        HashMap<Long, Question> map = new HashMap<>();

        // Mark and sweep: every current row is flagged to_delete=1 and committed here. Each
        // question in listQuestion clears its flag below, and rows still flagged are deleted at the end,
        // so an empty listQuestion empties the table.
        db.beginTransaction();
        for (int i=0;i<oldQuestions.size();i++) {

            Question question = oldQuestions.get(i);
            ContentValues values = new ContentValues();
            values.put(TO_DELETE,1);

            db.update(TABLE_NAME, values, KEY + " = ?", new String[] { String.valueOf(question.getNid()) });
            map.put(question.getNid(), question);
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        int reponseUser;
        db.beginTransaction();
        for (int i=0;i<listQuestion.size();i++) {
            Question question = listQuestion.get(i);


            ContentValues values = new ContentValues();
            values.put(TO_DELETE, 0);

            if (map.containsKey(question.getNid())) {
                reponseUser = map.get(question.getNid()).getAnwserUser();
                // Unanswered (0): all content is refreshed from the incoming question and
                // user_anwser is reset to 0. An answered row, say with user_anwser 3, gets only
                // to_delete=0, so its text, choices and points stay as stored.
                if (reponseUser == 0) {
                    values.put(ID_ITI, question.getIdIti());
                    values.put(ID_POI, question.getIdPoi());
                    values.put(INDEX, question.getIndex());
                    values.put(MA_REPONSE, 0);
                    values.put(NB_POINT, question.getValue());
                    values.put(NOM, question.getQuestion());
                    values.put(PROPOSITION1, question.getProposition1());
                    values.put(PROPOSITION2, question.getProposition2());
                    values.put(PROPOSITION3, question.getProposition3());
                    values.put(PROPOSITION4, question.getProposition4());
                    values.put(PROPOSITION5, question.getProposition5());
                    values.put(REPONSE, question.getAnwserReal());
                }

                // Runs in both cases, so the row loses its deletion mark.
                db.update(TABLE_NAME, values, KEY + " = ?", new String[] { String.valueOf(question.getNid()) });
            } else {
                // A new nid is inserted with an explicit key and no user answer. If a nid appears
                // twice in listQuestion and is not in map, the second insert hits the primary key.
                // SQLiteDatabase.insert then returns -1 instead of throwing, so the first copy is
                // kept.
                values.put(KEY, question.getNid());
                values.put(ID_ITI, question.getIdIti());
                values.put(ID_POI, question.getIdPoi());
                values.put(INDEX, question.getIndex());
                values.put(MA_REPONSE, 0);
                values.put(NB_POINT, question.getValue());
                values.put(NOM, question.getQuestion());
                values.put(PROPOSITION1, question.getProposition1());
                values.put(PROPOSITION2, question.getProposition2());
                values.put(PROPOSITION3, question.getProposition3());
                values.put(PROPOSITION4, question.getProposition4());
                values.put(PROPOSITION5, question.getProposition5());
                values.put(REPONSE, question.getAnwserReal());

                db.insert(TABLE_NAME, null, values);
            }

        }
        db.setTransactionSuccessful();
        db.endTransaction();
        // Runs after the second commit and outside any transaction; rows whose nid was absent from
        // listQuestion are removed here, answered or not.
        String whereClause = TO_DELETE + " = ?";
        String[] whereArgs = new String[] { String.valueOf(1) };
        db.delete(TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * Fills only nid, text, correct answer, user answer and points; the other Question fields keep
     * what the no-arg constructor sets. With no ORDER BY, rows come in whatever order SQLite
     * returns them.
     */
    public static List<Question> selectAllQuestion(SQLiteDatabase db) {

        List<Question> liste = new ArrayList<>();

        String sql = ("SELECT "
                + KEY + ", "
                + NOM + ", "
                + REPONSE + ", "
                + MA_REPONSE + ", "
                + NB_POINT
                + " FROM " + TABLE_NAME
        );

        String[] selectionArgs = new String[] {};

        Cursor cursor = db.rawQuery(sql,selectionArgs);

        while (cursor.moveToNext()) {

            Question question = new Question();
            // Cursor indexes follow the SELECT column order above, not the table layout.
            question.setNid(cursor.getLong(0));
            question.setQuestion(cursor.getString(1));
            question.setAnwserReal(cursor.getInt(2));
            question.setAnwserUser(cursor.getInt(3));
            question.setValue(cursor.getInt(4));

            liste.add(question);
        }
        cursor.close();

        return liste;
    }

    /**
     * Returns the questions for one itinerary and id_poi, sorted by index_question, reading
     * thirteen columns (all except to_delete). The ids are longs concatenated into the SQL, so no
     * selection arguments are bound.
     */
    public static List<Question> selectAllQuestionPoi(SQLiteDatabase db, long idPoi, long idIti) {

        List<Question> liste = new ArrayList<>();

        String sql = ("SELECT Q." + KEY + ", Q." + NOM + ", Q." + PROPOSITION1 + ", Q." + PROPOSITION2 + ", Q." + PROPOSITION3 + ", Q." + PROPOSITION4 + ", Q." + PROPOSITION5 + ", Q." + REPONSE + ", Q." + MA_REPONSE + ", Q." + NB_POINT + ", Q." + ID_ITI + ", Q." + ID_POI + ", Q." + INDEX +
                        " FROM " + TABLE_NAME + " Q" +
                        " WHERE Q." + ID_ITI + " = " + idIti +
                        " AND " + ID_POI + " = " + idPoi +
                        " ORDER BY Q." + INDEX + " ASC"
        );

        String[] selectionArgs = new String[] {};

        Cursor cursor = db.rawQuery(sql,selectionArgs);

        while (cursor.moveToNext()) {

            Question question = new Question();
            question.setNid(cursor.getLong(0));
            question.setQuestion(cursor.getString(1));
            question.setProposition1(cursor.getString(2));
            question.setProposition2(cursor.getString(3));
            question.setProposition3(cursor.getString(4));
            question.setProposition4(cursor.getString(5));
            question.setProposition5(cursor.getString(6));
            question.setAnwserReal(cursor.getInt(7));
            question.setAnwserUser(cursor.getInt(8));
            question.setValue(cursor.getInt(9));
            question.setIdIti(cursor.getLong(10));
            question.setIdPoi(cursor.getLong(11));
            question.setIndex(cursor.getInt(12));

            liste.add(question);
        }
        cursor.close();

        return liste;
    }

    /**
     * Builds one Quizz per id_poi for the itinerary, each holding its questions in index_question
     * order. Sorting by id_poi first keeps each group's rows contiguous, so a single pass closes a
     * group when the next id_poi appears.
     */
    public static HashMap<Long, Quizz> selectListQuizzByIti(SQLiteDatabase db, long idIti) {


        HashMap<Long, Quizz> mapQuizz = new HashMap<>();
        // idPoi tracks the group being filled; nbQ counts its questions and nbQr counts those with
        // a user answer above zero.
        long idPoi = 0;
        int nbQ = 0;
        int nbQr = 0;

        String sql = ("SELECT Q." +
                KEY + ", Q." +
                NOM + ", Q." +
                PROPOSITION1 + ", Q." +
                PROPOSITION2 + ", Q." +
                PROPOSITION3 + ", Q." +
                PROPOSITION4 + ", Q." +
                PROPOSITION5 + ", Q." +
                REPONSE + ", Q." +
                MA_REPONSE + ", Q." +
                NB_POINT + ", Q." +
                ID_ITI + ", Q." +
                ID_POI + ", Q." +
                INDEX +
                " FROM " + TABLE_NAME + " Q" +
                " WHERE Q." + ID_ITI + " = " + idIti +
                " ORDER BY Q." + ID_POI + " ASC, Q." + INDEX + " ASC"
        );

        String[] selectionArgs = new String[] {};

        Cursor cursor = db.rawQuery(sql,selectionArgs);

        while (cursor.moveToNext()) {

            Question question = new Question();
            question.setNid(cursor.getLong(0));
            question.setQuestion(cursor.getString(1));
            question.setProposition1(cursor.getString(2));
            question.setProposition2(cursor.getString(3));
            question.setProposition3(cursor.getString(4));
            question.setProposition4(cursor.getString(5));
            question.setProposition5(cursor.getString(6));
            question.setAnwserReal(cursor.getInt(7));
            question.setAnwserUser(cursor.getInt(8));
            question.setValue(cursor.getInt(9));
            question.setIdIti(cursor.getLong(10));
            question.setIdPoi(cursor.getLong(11));
            question.setIndex(cursor.getInt(12));

            // First row of a new id_poi: settle the finished flag of the group just completed,
            // then start a fresh group and reset the counters.
            if (!mapQuizz.containsKey(question.getIdPoi())) {
                // The flag is set only when the tracked id is above zero, so nothing is settled on
                // the first row, while idPoi is still 0.
                if (idPoi > 0) {
                    mapQuizz.get(idPoi).setFinished(nbQ == nbQr);
                }

                Quizz item = new Quizz();
                item.setFinished(false);
                item.setIdPOI(question.getIdPoi());
                item.setListQuestion(new ArrayList<Question>());
                idPoi = question.getIdPoi();
                mapQuizz.put(question.getIdPoi(), item);
                nbQ = 0;
                nbQr = 0;
            }

            // Example: three questions for id_poi 7 with user answers 2, 0, 1 give nbQ 3 and nbQr
            // 2, so that quizz is not finished.
            nbQ ++;

            if (question.getAnwserUser() > 0) {
                nbQr ++;
            }
            mapQuizz.get(question.getIdPoi()).getListQuestion().add(question);
        }

        // The last group has no following row to close it, so its flag is set here; with no rows
        // the map is returned empty.
        if (idPoi > 0) {
            mapQuizz.get(idPoi).setFinished(nbQ == nbQr);
        }

        cursor.close();
        return mapQuizz;
    }

    /**
     * Saves only user_anwser for the question's nid. It then gives the handler the question's
     * points when the user answer equals the correct one, and 0 otherwise. For example, with 5
     * points and correct answer 2, answer 2 gives 5 and answer 3 gives 0.
     */
    public static void updateQuestion(SQLiteDatabase db, DataBHandler handler, Question item) {

        ContentValues values = new ContentValues();
        values.put(MA_REPONSE, item.getAnwserUser());


        db.update(TABLE_NAME, values, KEY + " = ?", new String[] { String.valueOf(item.getNid()) });
        handler.onUpdateQuestion(item.getAnwserUser() == item.getAnwserReal() ? item.getValue() : 0);
    }
}
