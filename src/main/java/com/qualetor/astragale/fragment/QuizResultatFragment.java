/*
 * Shows the results of a quiz of up to five questions for one itinerary id and one POI id.
 * onCreateView loads the questions through BaseDAO and fills each row with the question text, its
 * correct proposition and a result icon, then sums the score. The ids, the icon array and the
 * score view are kept in fields. onQuestionUpdate can then reload the same questions and refresh
 * only the icons and the score. It is reached through the BDDUpdateListener registration made at
 * the end of onCreateView, which onDestroyView removes.
 */
package com.qualetor.astragale.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.Question;
import com.qualetor.astragale.R;
import com.qualetor.astragale.manager.BDDUpdateListener;

import java.util.List;

public class QuizResultatFragment extends Fragment implements BDDUpdateListener {

    private static final String ARG_SECTION_NUMBER = "section_number";
    /**
     * These Bundle keys only need to match between newInstance and onCreateView.
     */
    private static final String ID_ITI = "question";
    private static final String ID_POI = "proposition1";
    /**
     * Set in onCreateView and reused by onQuestionUpdate so that it queries the same question
     * list.
     */
    private long idIti;
    private long idPoi;
    private TextView question1, question2, question3, question4, question5;
    private TextView reponse1, reponse2, reponse3, reponse4, reponse5;
    private TextView points;
    /**
     * Kept as a field because onQuestionUpdate changes these icons after the view is built.
     */
    private ImageView[] listResultatIV;

    /**
     * Returns a new instance of this fragment for the given section number.
     */
    public static QuizResultatFragment newInstance(int sectionNumber, long idIti, long idPoi) {

        QuizResultatFragment fragment = new QuizResultatFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putLong(ID_ITI, idIti);
        args.putLong(ID_POI, idPoi);
        fragment.setArguments(args);

        return fragment;
    }

    public QuizResultatFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.row_reponse, container, false);

        idIti = getArguments().getLong(ID_ITI);
        idPoi = getArguments().getLong(ID_POI);

        // The DAO is opened only for this one query and closed right after it; the rest of the
        // method works on the returned list.
        BaseDAO baseDAO = new BaseDAO(this.getContext());
        baseDAO.open();
        final List<com.qualetor.astragale.BDD.object.Question> listQuestion = baseDAO.selectAllQuestionPoi(idPoi, idIti);
        baseDAO.close();

        points = rootView.findViewById(R.id.nbPoints);
        question1 = rootView.findViewById(R.id.question1);
        question2 = rootView.findViewById(R.id.question2);
        question3 = rootView.findViewById(R.id.question3);
        question4 = rootView.findViewById(R.id.question4);
        question5 = rootView.findViewById(R.id.question5);

        reponse1 = rootView.findViewById(R.id.bonneReponse1);
        reponse2 = rootView.findViewById(R.id.bonneReponse2);
        reponse3 = rootView.findViewById(R.id.bonneReponse3);
        reponse4 = rootView.findViewById(R.id.bonneReponse4);
        reponse5 = rootView.findViewById(R.id.bonneReponse5);

        ImageView result1 = rootView.findViewById(R.id.resultat1);
        ImageView result2 = rootView.findViewById(R.id.resultat2);
        ImageView result3 = rootView.findViewById(R.id.resultat3);
        ImageView result4 = rootView.findViewById(R.id.resultat4);
        ImageView result5 = rootView.findViewById(R.id.resultat5);


        // The arrays let the loop reach the five fixed rows by index, so row i shows element i of
        // the list.
        TextView[] questionTV = {question1, question2, question3,
                question4, question5};
        TextView[] reponseTV = {reponse1, reponse2, reponse3,
                reponse4, reponse5};
        listResultatIV = new ImageView[]{result1, result2, result3, result4, result5};

        int i = 0;
        int scoreMax = 0;
        int score = 0;
        // At most five questions are shown and scored, and any further list entries are ignored.
        // Example: values 2, 3 and 5, with the first and third answered correctly, give score 7
        // and scoreMax 10, and rows four and five are hidden.
        for (i = 0; i < 5; i++) {
            if (listQuestion.size() > i) {
                com.qualetor.astragale.BDD.object.Question question = listQuestion.get(i);

                questionTV[i].setText(Html.fromHtml(question
                        .getQuestion()));

                // A choixJuste of 1 to 4 picks the matching proposition; any other value, 5
                // included, falls through to proposition 5.
                int choixJuste = question.getAnwserReal();
                reponseTV[i]
                        .setText(Html
                                .fromHtml(choixJuste == 1 ? question.getProposition1() : choixJuste == 2 ? question.getProposition2() : choixJuste == 3 ? question.getProposition3() : choixJuste == 4 ? question.getProposition4() : question.getProposition5()));
                // An anwserUser of 0 shows the empty icon; otherwise the icon shows whether it
                // equals the real answer.
                listResultatIV[i]
                        .setImageResource((question.getAnwserUser() == 0 ? R.drawable.quiz_empty : question.getAnwserUser() == question.getAnwserReal() ? R.drawable.quiz_ok : R.drawable.quiz_error));

                // Every shown question adds to the maximum, whether answered or not.
                scoreMax += question.getValue();

                score += (question.getAnwserUser() == question.getAnwserReal()) ? question.getValue() : 0;

            } else {
                ((View) questionTV[i].getParent().getParent()).setVisibility(View.INVISIBLE);
            }
        }
        points.setText(getString(R.string.score_quizz,
                score, scoreMax));

        // This registration is paired with removeLoadListener in onDestroyView.
        new BaseDAO(getContext()).addLoadListener(QuizResultatFragment.this);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        new BaseDAO(getContext()).removeLoadListener(QuizResultatFragment.this);
    }

    /**
     * No photo or favourite data is shown here, so these callbacks do nothing.
     */
    @Override
    public void onPhotoUpdate() {

    }

    @Override
    public void onFavorisUpdate() {

    }

    /**
     * Repeats the scoring loop of onCreateView but leaves the question texts, answer texts and row
     * visibility as they were. It relies on listResultatIV and points having been set by
     * onCreateView.
     */
    @Override
    public void onQuestionUpdate() {
        BaseDAO baseDAO = new BaseDAO(QuizResultatFragment.this.getContext());
        baseDAO.open();
        final List<com.qualetor.astragale.BDD.object.Question> listQuestion = baseDAO.selectAllQuestionPoi(idPoi, idIti);
        baseDAO.close();
        int scoreMax = 0;
        int score = 0;
        int i = 0;
        for (i = 0; i < 5; i++) {
            if (listQuestion.size() > i) {
                com.qualetor.astragale.BDD.object.Question question = listQuestion.get(i);

                listResultatIV[i].setImageResource((question.getAnwserUser() == 0 ? R.drawable.quiz_empty : question.getAnwserUser() == question.getAnwserReal() ? R.drawable.quiz_ok : R.drawable.quiz_error));

                scoreMax += question.getValue();

                score += (question.getAnwserUser() == question.getAnwserReal()) ? question.getValue() : 0;

            }
        }


        points.setText(getString(R.string.score_quizz,
                score, scoreMax));
    }
}
