/*
 * Runs one quiz, showing a single question at a time and collecting the text of each chosen
 * option. The questions arrive as the "QuestionList" extra, a list of maps keyed quiz_que and
 * quiz_option_1 to quiz_option_4. Each tap on an option records its answer. If more questions
 * remain, the next one slides in with a hide-then-show animation. On the last question, both lists
 * go to QuizeResultActivity in the tab group and this screen closes.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevex.uncorked.R;
import com.cynevex.uncorked.tabactivity.TabGroupActivity;
import com.cynevex.uncorked.util.Header;

import java.util.ArrayList;
import java.util.HashMap;

public class QuizeQuestionActivity extends Activity {
	private String tag = "QuizeQuestionActivity";
	Header header;

	private boolean allowSkip = false;

	private TextView txtQueNo = null;
	private TextView txtQuestion = null;
	private TextView txtOptionA = null;
	private TextView txtOptionB = null;
	private TextView txtOptionC = null;
	private TextView txtOptionD = null;
	private LinearLayout linQuestionLayout = null;
	private RelativeLayout relAOptionLayout = null;
	private RelativeLayout relBOptionLayout = null;
	private RelativeLayout relCOptionLayout = null;
	private RelativeLayout relDOptionLayout = null;

	/**
	 * Position of the question on screen. btnOptionSelected advances it before the animation
	 * starts, so loadQuestion in onAnimationEnd reads the new value.
	 */
	int currentQuestionIndex = 0;
	ArrayList arrQuestionList = new ArrayList();

	/**
	 * Holds the answer texts in the order the questions were answered, one for each question.
	 */
	ArrayList<String> arrSelectedAnswer = new ArrayList<String>();

	private Animation animShow;
	private Animation animHide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quizequestionactivity);

		header = (Header) findViewById(R.id.quizQuestion_Header);
		linQuestionLayout = (LinearLayout) findViewById(R.id.linQuestionLayout);

		relAOptionLayout = (RelativeLayout) findViewById(R.id.relAOptionLayout);
		relBOptionLayout = (RelativeLayout) findViewById(R.id.relBOptionLayout);
		relCOptionLayout = (RelativeLayout) findViewById(R.id.relCOptionLayout);
		relDOptionLayout = (RelativeLayout) findViewById(R.id.relDOptionLayout);

		txtQueNo = (TextView) findViewById(R.id.txtQueNo);
		txtQuestion = (TextView) findViewById(R.id.txtQuestion);
		txtOptionA = (TextView) findViewById(R.id.txtOptionA);
		// Each option view's tag is the map key of its text, so btnOptionSelected can find the
		// tapped option's answer from the tag alone.
		txtOptionA.setTag("quiz_option_1");
		txtOptionB = (TextView) findViewById(R.id.txtOptionB);
		txtOptionB.setTag("quiz_option_2");
		txtOptionC = (TextView) findViewById(R.id.txtOptionC);
		txtOptionC.setTag("quiz_option_3");
		txtOptionD = (TextView) findViewById(R.id.txtOptionD);
		txtOptionD.setTag("quiz_option_4");

		// Setting Header
		header.init(this, null, "Quiz", "");
		header.setLefttButtonImage(R.drawable.end);

		// Reading Intent
		arrQuestionList = getIntent().getParcelableArrayListExtra(
				"QuestionList");
		// An empty list shows no question. The first question is drawn directly, without the slide
		// animation.
		if (arrQuestionList.size() > 0) {
			loadQuestion(currentQuestionIndex);
		}

		// Setting Question layout
		animShow = AnimationUtils.loadAnimation(getParent(),
				R.anim.pull_in_from_right);
		animHide = AnimationUtils.loadAnimation(getParent(),
				R.anim.push_out_to_left);

	}

	/**
	 * For a tag of quiz_option_2, the text stored under that key in the current question is added
	 * to arrSelectedAnswer. At the last index (size minus 1), the screen finishes before the
	 * result screen starts. Otherwise the index moves on, and the next question is drawn only
	 * after the hide animation ends.
	 */
	public void btnOptionSelected(View v) {
		Log.d(tag, "currentQuestionIndex: " + currentQuestionIndex);
		HashMap question = (HashMap) arrQuestionList.get(currentQuestionIndex);
		Log.d(tag, "v.getTag: " + v.getTag());
		Log.d(tag, "Selected Answer: " + question.get(v.getTag()));
		arrSelectedAnswer.add(question.get(v.getTag()).toString());

		if (currentQuestionIndex == (arrQuestionList.size() - 1)) {
			TabGroupActivity tabparent = (TabGroupActivity) getParent();
			Intent intent = new Intent(this, QuizeResultActivity.class);
			intent.putParcelableArrayListExtra("QuestionList", arrQuestionList);
			intent.putStringArrayListExtra("AnswerList", arrSelectedAnswer);
			finish();
			tabparent.startChildActivity("QuizeResultActivity", intent);

		} else {

			currentQuestionIndex++;
			// Doing Question Animaiton

			linQuestionLayout.startAnimation(animHide);
			// The layout is hidden at once so it stays out of sight after the hide animation
			// finishes, until onAnimationEnd shows it again.
			linQuestionLayout.setVisibility(View.INVISIBLE);
			animHide.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation paramAnimation) {
				}

				@Override
				public void onAnimationRepeat(Animation paramAnimation) {
				}

				@Override
				public void onAnimationEnd(Animation paramAnimation) {
					// The new question's text is loaded just as the show animation starts.
					linQuestionLayout.setVisibility(View.VISIBLE);
					linQuestionLayout.startAnimation(animShow);
					loadQuestion(currentQuestionIndex);
				}
			});

		}
	}

	/**
	 * All four option rows are hidden first, and then only the options with non-empty text are
	 * shown. A question with two options therefore leaves rows C and D hidden instead of showing
	 * text left over from the previous question.
	 */
	private void loadQuestion(int index) {
		Log.d(tag, "index: " + index);

		relAOptionLayout.setVisibility(View.INVISIBLE);
		relBOptionLayout.setVisibility(View.INVISIBLE);
		relCOptionLayout.setVisibility(View.INVISIBLE);
		relDOptionLayout.setVisibility(View.INVISIBLE);
		HashMap question = (HashMap) arrQuestionList.get(index);

		
		// "%2d" pads the one-based number to two characters, so index 0 shows " 1" and index 11
		// shows "12".
		txtQueNo.setText(String.format("%2d",(index + 1)));
		txtQuestion.setText(question.get("quiz_que").toString());

		if ((question.get("quiz_option_1").toString().length()) > 0) {
			txtOptionA.setText(question.get("quiz_option_1").toString());
			relAOptionLayout.setVisibility(View.VISIBLE);
		}

		if ((question.get("quiz_option_2").toString().length()) > 0) {
			txtOptionB.setText(question.get("quiz_option_2").toString());
			relBOptionLayout.setVisibility(View.VISIBLE);
		}

		if ((question.get("quiz_option_3").toString().length()) > 0) {
			txtOptionC.setText(question.get("quiz_option_3").toString());
			relCOptionLayout.setVisibility(View.VISIBLE);
		}

		if ((question.get("quiz_option_4").toString().length()) > 0) {
			txtOptionD.setText(question.get("quiz_option_4").toString());
			relDOptionLayout.setVisibility(View.VISIBLE);
		}

	}

}
