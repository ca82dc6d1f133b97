/*
 * Pages through a quiz, with one QuizFragment per question numbered from 1, followed by a single
 * result page after the last question.
 */
package com.qualetor.astragale.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.qualetor.astragale.BDD.object.Question;
import com.qualetor.astragale.fragment.QuizFragment;
import com.qualetor.astragale.fragment.QuizResultatFragment;

import java.util.List;

public class QuizPagerAdapter extends FragmentPagerAdapter {
	private List<Question> _questions;

	public QuizPagerAdapter(FragmentManager fragmentManager,
			List<Question> questions) {
		super(fragmentManager);
		this._questions = questions;
	}

	@Override
	public Fragment getItem(int position) {
		// Positions past the last question reach the result page, which takes the itinerary and
		// point ids from the first question, so the list must hold at least one question.
		if (position < _questions.size()) {
			Question quiz = _questions.get(position);
			return QuizFragment.newInstance(position + 1, quiz.getQuestion(),
					quiz.getProposition1(), quiz.getProposition2(),
					quiz.getProposition3(),quiz.getProposition4(),
					quiz.getProposition5(), quiz.getAnwserReal());
		} else {
			// last page: the quiz result
			return QuizResultatFragment.newInstance(position + 1, _questions.get(0).getIdIti(), _questions.get(0).getIdPoi());
		}

	}

	@Override
	public int getCount() {
		// Adds one page for the result, so 4 questions give 5 pages and the result sits at
		// position 4.
		return _questions.size()+1;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return null;
	}

}
