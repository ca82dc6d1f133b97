/*
 * Shows a point of interest's quiz questions one per ViewPager page, with a row of progress icons
 * for the first five questions. onCreate reads the point and route ids from the intent, and the
 * questions are loaded only when the point id is positive. afficherOnglets loads them from the
 * database, marks the icons of answered questions and opens the page after the last one answered.
 * Each answer comes back from a fragment through newReponse, which marks the icon, saves the
 * answer and moves on. Leaving reports to the caller whether the quiz was finished.
 */
package com.qualetor.astragale.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualetor.astragale.BDD.dao.BaseDAO;
import com.qualetor.astragale.BDD.object.Question;
import com.qualetor.astragale.R;
import com.qualetor.astragale.adapter.QuizPagerAdapter;
import com.qualetor.astragale.fragment.QuizFragment;
import com.qualetor.astragale.manager.LevelUp;

import java.util.List;

public class QuizzActivity extends AppCompatActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener, QuizFragment.OnQuizFragmentListener {
	/**
	 * Intent extra keys for the point and route ids; a missing extra reads as 0.
	 */
	public static final String POI_NID = "poiNid";
	public static final String ITI_NID = "itiNid";
	private long idPoi;
	private long idIti;

	public static final int REQUEST_QUIZZ_TERMINE = 300;
	/**
	 * Key of the boolean result extra that carries isFinished.
	 */
	public static final String RESULT_QUIZZ_TERMINE = "result_quizz";

	protected QuizPagerAdapter mSectionsPagerAdapter;

	/**
	 * The {@link ViewPager} that will host the section contents.
	 */
	protected ViewPager mViewPager;
	private Button btnBack;

	private TextView titre;

	private LinearLayout layoutAvancement;

	private List<Question> questions;

	/**
	 * Becomes true on a back press made while the pager's current page equals the question count.
	 */
	private boolean isFinished = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quizz);
		
		idPoi = getIntent().getLongExtra(POI_NID, 0);
		idIti = getIntent().getLongExtra(ITI_NID, 0);

		bindActivity();

		// With no point id, questions stays null and the pager gets no adapter, which
		// onBackPressed allows for.
		if (idPoi > 0)
			afficherOnglets();
	}

	private void bindActivity() {
		mViewPager = findViewById(R.id.pager);
		btnBack = findViewById(R.id.btnRetour);
		titre = findViewById(R.id.main_textview_title);
		layoutAvancement = findViewById(R.id.avancementQuestion);
		mViewPager.addOnPageChangeListener(this);
		// Swiping is disabled: pages only change after an answer
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		btnBack.setOnClickListener(this);
	}

	private void afficherOnglets() {
		int position = 0;
		BaseDAO dao = new BaseDAO(this);
		dao.open();
		questions = dao.selectAllQuestionPoi(idPoi, idIti);
		dao.close();
		Log.d("WS", "nombre question >> " + questions.size());

		// Only the first five questions get an icon. For example, with user answers 2, 0 and 4,
		// icons 0 and 2 are set to ok or error, and position ends at 3.
		for (int i = 0; i < questions.size() && i < 5; i++) {
			layoutAvancement.getChildAt(i).setVisibility(View.VISIBLE);
			// A stored user answer of 0 means not answered yet.
			if (questions.get(i).getAnwserUser() > 0) {
				position = i + 1;
				if (questions.get(i).getAnwserReal() == questions.get(i)
						.getAnwserUser()) {
					((ImageView) layoutAvancement.getChildAt(i))
							.setImageResource(R.drawable.quiz_ok);
				} else
					((ImageView) layoutAvancement.getChildAt(i))
							.setImageResource(R.drawable.quiz_error);
			}
		}
		titre.setText(getString(R.string.quizz));
		if (questions.size() > 0) {
			mSectionsPagerAdapter = new QuizPagerAdapter(
					getSupportFragmentManager(), questions);
			mViewPager.setAdapter(mSectionsPagerAdapter);
		}
		// Opens at the page after the last answered question among the first five, or page 0 if
		// none was answered.
		mViewPager.setCurrentItem(position);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRetour:
			this.onBackPressed();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		LevelUp.getInstance().afficherLevelUpDialog(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		this.mViewPager.setCurrentItem(position);

	}

	@Override
	public void newReponse(int reponse) {
		// Page index doubles as the question index and the progress icon index; questions past
		// the icons get none.
		int position = this.mViewPager.getCurrentItem();
		ImageView icone = (ImageView) layoutAvancement.getChildAt(position);

		if (questions.get(position).getAnwserReal() == reponse) {
			Toast.makeText(this, getString(R.string.good_answer),
					Toast.LENGTH_SHORT).show();
			if (icone != null)
				icone.setImageResource(R.drawable.quiz_ok);
		} else {
			Toast.makeText(this, getString(R.string.bad_answer),
					Toast.LENGTH_SHORT).show();
			if (icone != null)
				icone.setImageResource(R.drawable.quiz_error);
		}
		// The answer is saved through a DAO that is opened and closed for this single update,
		// before the page changes.
		Question question = questions.get(position);
		question.setAnwserUser(reponse);

		BaseDAO dao = new BaseDAO(this);
		dao.open();
		dao.updateQuestion(question);
		dao.close();

		// Advances to the next page, because touch swiping is blocked.
		this.mViewPager.setCurrentItem(position + 1);

	}
	
	@Override
	public void onBackPressed() {
		// isFinished is never cleared, so once set it is reported on every exit. Without a POI no
		// question was loaded.
		if(questions != null && this.mViewPager.getCurrentItem() == questions.size()) {
			isFinished = true;
		}
		
		Intent result = new Intent();
		result.putExtra(RESULT_QUIZZ_TERMINE, isFinished);
		// RESULT_OK is sent on every exit, even an unfinished one, so the caller has to read the
		// extra to tell them apart.
		setResult(RESULT_OK, result);
		finish();
	}

}
