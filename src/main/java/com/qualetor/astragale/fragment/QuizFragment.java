/*
 * Shows one quiz question with up to five answer buttons, using texts from the fragment arguments
 * rendered as HTML. Each button carries its 1-based number as a tag, and a click passes that
 * number to the host activity's newReponse. onAttach requires the host activity to implement
 * OnQuizFragmentListener. The fragment does not judge the answer; the host gets only the number.
 */
package com.qualetor.astragale.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.qualetor.astragale.R;

public class QuizFragment extends Fragment {

    /**
     * Receives the number of the button tapped, from 1 to 5.
     */
    public interface OnQuizFragmentListener {
        void newReponse(int i);
    }

    OnQuizFragmentListener quizListener;

    private static final String ARG_SECTION_NUMBER = "section_number";
    private static final String QUESTION = "question";
    private static final String PROPO1 = "proposition1";
    private static final String PROPO2 = "proposition2";
    private static final String PROPO3 = "proposition3";
    private static final String PROPO4 = "proposition4";
    private static final String PROPO5 = "proposition5";
    private static final String REPONSE = "reponse";


    /**
     * One listener serves all five buttons. It reads the Integer tag set in onCreateView and needs
     * quizListener to be set, which holds between onAttach and onDetach.
     */
    private View.OnClickListener onclickBtn = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
           int reponse = (Integer) view.getTag();
            quizListener.newReponse(reponse);
        }
    };

    /**
     * Stores everything in the arguments Bundle so the question survives recreation. Pass "" for
     * any of propo3 to propo5 that is not used.
     */
    public static QuizFragment newInstance(int sectionNumber, String question, String propo1, String propo2, String propo3, String propo4, String propo5, int reponse) {
        QuizFragment fragment = new QuizFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        args.putString(QUESTION, question);
        args.putString(PROPO1, propo1);
        args.putString(PROPO2, propo2);
        args.putString(PROPO3, propo3);
        args.putString(PROPO4, propo4);
        args.putString(PROPO5, propo5);
        args.putInt(REPONSE, reponse);
        fragment.setArguments(args);

        return fragment;
    }

    public QuizFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.row_quizz, container, false);

        // The fragment must be created through newInstance, or getArguments returns null here.
        String question = getArguments().getString(QUESTION);
        String propo1 = getArguments().getString(PROPO1);
        String propo2 = getArguments().getString(PROPO2);
        String propo3 = getArguments().getString(PROPO3);
        String propo4 = getArguments().getString(PROPO4);
        String propo5 = getArguments().getString(PROPO5);
        int reponse = getArguments().getInt(REPONSE);

        // Layout inflate
        TextView tvQuestion = view.findViewById(R.id.question);
        Button btnReponse1 = view.findViewById(R.id.reponse1);
        Button btnReponse2 = view.findViewById(R.id.reponse2);
        Button btnReponse3 = view.findViewById(R.id.reponse3);
        Button btnReponse4 = view.findViewById(R.id.reponse4);
        Button btnReponse5 = view.findViewById(R.id.reponse5);

        // Html.fromHtml renders tags and entities in the question and the answer texts.
        tvQuestion.setText(Html.fromHtml(question));
        btnReponse1.setText(Html.fromHtml(propo1));
        btnReponse2.setText(Html.fromHtml(propo2));
        btnReponse3.setText(Html.fromHtml(propo3));
        btnReponse4.setText(Html.fromHtml(propo4));
        btnReponse5.setText(Html.fromHtml(propo5));

        // An empty third, fourth or fifth answer hides its button as INVISIBLE, which keeps its
        // space in the layout; buttons 1 and 2 are always shown. These answers must not be null.
        if (propo5.equals("")) {
            btnReponse5.setVisibility(View.INVISIBLE);
        }

        if (propo4.equals("")) {
            btnReponse4.setVisibility(View.INVISIBLE);
        }

        if (propo3.equals("")) {
            btnReponse3.setVisibility(View.INVISIBLE);
        }

        // The tags are the numbers sent to newReponse, so they must stay 1 to 5 in button order.
        btnReponse1.setTag(1);
        btnReponse2.setTag(2);
        btnReponse3.setTag(3);
        btnReponse4.setTag(4);
        btnReponse5.setTag(5);

        btnReponse1.setOnClickListener(onclickBtn);
        btnReponse2.setOnClickListener(onclickBtn);
        btnReponse3.setOnClickListener(onclickBtn);
        btnReponse4.setOnClickListener(onclickBtn);
        btnReponse5.setOnClickListener(onclickBtn);


        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity once the fragment is detached from it.
        quizListener = null;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails as soon as the fragment is attached to an activity that does not implement the
            // listener, giving a message that names the activity.
            quizListener = (OnQuizFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentInteractionListener");
        }
    }
}
