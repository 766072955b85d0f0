/*
 * Scores a finished quiz from the question maps and selected answers passed in the intent, then
 * shows the score message, a progress bar and a per-question answer list. It posts the score to
 * the server, and onTaskComplete reads the reply. That reply may set the badge flag and fill the
 * badge image, name and description fields. The header share button and btnbadgearrowClick later
 * read those fields. Child screens are started through getParent() cast to TabGroupActivity, so
 * this activity has to run inside one. Until the reply arrives, badge stays "NO" and sharing only
 * shows an alert.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.adapter.AnswerListAdapter;
import com.cynevex.uncorked.response.UserBadgeDetail;
import com.cynevex.uncorked.response.UserEarnedBadgeList;
import com.cynevex.uncorked.tabactivity.TabGroupActivity;
import com.cynevex.uncorked.util.AsyncTaskCompleteListener;
import com.cynevex.uncorked.util.CustomAlertDialogue;
import com.cynevex.uncorked.util.ETechAsyncTask;
import com.cynevex.uncorked.util.Header;
import com.cynevex.uncorked.util.JSonParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QuizeResultActivity extends Activity implements AsyncTaskCompleteListener<String> {
	Header header;
	
	/**
	 * Filled only when the server reports a won badge and a catalog entry matches its id; until
	 * then they are null and are passed as null extras by the share and badge-arrow handlers.
	 */
	String badgeImage, BadgeName, BadgeDescription;
	ImageView wonBadgeImage;
	TextView wonBadgeName;
	/**
	 * Starts as "NO" and is overwritten by the server's badge flag in onTaskComplete, which the
	 * share listener checks.
	 */
	String badge = "NO";
	
	/**
	 * Count of correct answers computed in onCreate; it is sent both as the server's quiz_score
	 * and as the QuizScore extra when sharing.
	 */
	int progress = 0;
	
	private String tag = "QuizeResultActivity";
	/**
	 * Raw list whose elements are cast to HashMap and read by the quiz_que, quiz_answer and
	 * quiz_answer_detail keys.
	 */
	ArrayList arrQuestionList = new ArrayList();
	/**
	 * Index-aligned with the question list: entry i is the user's answer to question i.
	 */
	ArrayList<String> arrSelectedAnswer = new ArrayList();
	/**
	 * One row map per question, built in onCreate and handed to AnswerListAdapter.
	 */
	ArrayList<HashMap<String, String>> arrAnswerList = new ArrayList();
	
	private ProgressBar progressResultBar = null;
	private ListView listAnswerView = null;

	private View.OnClickListener btnShare = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Matched ignoring case, as where the won badge is shown.
			if (badge.equalsIgnoreCase("Yes")) {
				Intent intent = new Intent(QuizeResultActivity.this, ShareBadge.class);
				intent.putExtra("badgeImage", badgeImage);
				intent.putExtra("BadgeName", BadgeName);
				((TabGroupActivity) getParent()).startChildActivity("ShareBadge", intent);
			} else {
				CustomAlertDialogue.showAlert(getParent(),"Cynevex's Uncorked","You need to earn badge before you share it.",Constant.BTN_TTL_OK, null, null,null,null);
			}
		
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quizeresultactivity);
		
		header = (Header) findViewById(R.id.quizResult_Header);
		wonBadgeImage = (ImageView) findViewById(R.id.wonBadgeimage);
		wonBadgeName = (TextView) findViewById(R.id.wonBadgeName);
		
		// Both extras are required: if either is absent the getter returns null and the size
		// logging below fails.
		arrQuestionList = getIntent().getParcelableArrayListExtra("QuestionList");
		arrSelectedAnswer = getIntent().getStringArrayListExtra("AnswerList");
		
		Log.d(tag, "arrQuestionList.size: " + arrQuestionList.size());
		Log.d(tag, "arrSelectedAnswer.size: " + arrSelectedAnswer.size());
			
		//Header View
		header.init(this, btnShare,"Score","");
		header.setVisibility(Header.VISIBLE, Header.VISIBLE);
		
		// Each selected answer that equals the correct one, ignoring case, adds one; for example,
		// 7 matches out of 10 questions gives progress 7 and the message "You have scored 7 out of
		// 10".
		progress = 0;
		for (int i=0; i < arrQuestionList.size(); i++) {
			HashMap question = (HashMap) arrQuestionList.get(i);
			HashMap<String, String> tempAnsMap = new HashMap();
			
			tempAnsMap.put("Question", question.get("quiz_que").toString());
			tempAnsMap.put("Answer", question.get("quiz_answer").toString());
			tempAnsMap.put("Description", question.get("quiz_answer_detail").toString());
			// Looked up by the question's index, so the answer list needs at least as many entries
			// as there are questions.
			tempAnsMap.put("UserAns", arrSelectedAnswer.get(i));
			
			// Case is ignored, so a selected "b" counts as correct for an answer of "B".
			if (arrSelectedAnswer.get(i).equalsIgnoreCase(question.get("quiz_answer").toString())) {
				progress++;
				tempAnsMap.put("Status", "true");		
			} else {
				tempAnsMap.put("Status", "false");		
			}
			
			arrAnswerList.add(tempAnsMap);
		}
		
		//Answer Message
		String resultMsg = "You have scored %d out of %d";
		TextView msgView = (TextView) findViewById(R.id.txtResultMsg);
		msgView.setText(String.format(resultMsg, progress, arrQuestionList.size()));
		
		//Progress Bar View
		progressResultBar = (ProgressBar) findViewById(R.id.progressResultBar);
		// The maximum is the question count, so the bar fills in the same proportion as the score,
		// e.g. 7 of 10.
		progressResultBar.setMax(arrQuestionList.size());
		progressResultBar.setProgress(progress);
		
		//Answer List View
		listAnswerView = (ListView) findViewById(R.id.listAnswerView);
		AnswerListAdapter adapter = new AnswerListAdapter(this, arrAnswerList);
		// The footer is added before setAdapter, which older ListView versions require.
		View footerview = getLayoutInflater().inflate(R.layout.quizresult_list_footer, null);
		listAnswerView.addFooterView(footerview);
		listAnswerView.setAdapter(adapter);
		
		Button btnShareScore = (Button) findViewById(R.id.btnShareScore);
		btnShareScore.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				TabGroupActivity tabParent = (TabGroupActivity) getParent();
				Intent intent = new Intent(QuizeResultActivity.this, ShareActivity.class);
				intent.putExtra("ShareTitle", "Share Score");
				intent.putExtra("QuizScore", progress);
				tabParent.startChildActivity("ShareActivity", intent);
				}
		});
		
		// These parameters select the server's quiz completion operation for the logged-in user
		// and the current UncorkedApp.quizId, carrying the score computed above.
		HashMap<String, Object> paramValues = new HashMap<String, Object>();

		paramValues.put("c", "quiz");
		paramValues.put("op", "quizComp");
		paramValues.put("user_id", UncorkedApp.loginResponse.getUser_id());
		paramValues.put("quiz_id", UncorkedApp.quizId);
		paramValues.put("quiz_score", progress);
		paramValues.put("quiz_date", UncorkedApp.getCurrentDate());
		
		// The parent activity is the task's context and this activity receives the result in
		// onTaskComplete under the callback name "QuizeResult".
		ETechAsyncTask task = new ETechAsyncTask(getParent(), this, "QuizeResult", paramValues);
		task.execute(Constant.hostName);	
		
		}
	
	/**
	 * Opens the badge detail screen with whatever badge fields onTaskComplete has set, which are
	 * null before a badge is found.
	 */
	public void btnbadgearrowClick(View v){
		
		Intent intent = new Intent(QuizeResultActivity.this, ActiveBadgeActivity.class);
		intent.putExtra("badgeImage", badgeImage);
		intent.putExtra("BadgeName", BadgeName);
		intent.putExtra("Description",  BadgeDescription);
		((TabGroupActivity) getParent()).startChildActivity("ActiveBadgeActivity", intent);
	
	}
	
	
	@Override
	public void onTaskComplete(int statusCode, String result, String webserviceCb) {
		
		Log.d("QUzREsult", webserviceCb +"  "+result);
		
		// A canceled or failed request holds a message, not JSON.
		if (statusCode == ETechAsyncTask.CANCELED || statusCode == ETechAsyncTask.ERROR) {
			CustomAlertDialogue.showAlert(getParent(),"Cynevex's Uncorked",result,Constant.BTN_TTL_OK, null, null,null,null);
			return;
		}
		try {
			JSONObject jObject = new JSONObject(result);
			// getInt and getString throw JSONException when a key is missing; the catch below only
			// prints it.
			int resCode = jObject.getInt("res_code");
			String resMsg = jObject.getString("res_msg");
			
			// A res_code of 0 means success; any other code shows the server's res_msg instead.
			if (resCode == 0) {
				JSONObject response = jObject.getJSONObject("res_object");
				
				// The reply is parsed by reflection into UserEarnedBadgeList, and its badges
				// replace the global UncorkedApp.userbadgeDetail.
				Class responseClass = Class.forName("com.cynevex.uncorked.response.UserEarnedBadgeList");
				UserEarnedBadgeList userBadgeList = (UserEarnedBadgeList) JSonParser.parse(responseClass, response);
				
				UserBadgeDetail[] resObject = userBadgeList.getUserBadges();
				UncorkedApp.userbadgeDetail = resObject;
				
				// This value is what the share listener checks afterwards.
				badge = response.getJSONObject("gotBadgesOrReward").getString("badge");
				String reward = response.getJSONObject("gotBadgesOrReward").getString("reward");
				
				if(reward.equalsIgnoreCase("Yes")){
					response.getJSONObject("gotBadgesOrReward").getString("reward_action");
					response.getJSONObject("gotBadgesOrReward").getString("reward_offer");
					response.getJSONObject("gotBadgesOrReward").getString("reward_source");
					response.getJSONObject("gotBadgesOrReward").getString("reward_email_to_send");
					
				}
				
				if(badge.equalsIgnoreCase("Yes")){
					
					// The won-badge panel is only made visible when the server says a badge was
					// earned.
					LinearLayout wonBadgeView = (LinearLayout) findViewById(R.id.wonBadgeView);
					wonBadgeView.setVisibility(LinearLayout.VISIBLE);
					String badge_id = response.getJSONObject("gotBadgesOrReward").getString("badge_id");
					
					// Linear search of the badge catalog by id, ignoring case; if several match,
					// the last one wins, and if none match, the fields keep their previous values.
					for (int i=0; i<UncorkedApp.badgeDetail.length; i++) {
						
						if (UncorkedApp.badgeDetail[i].getBadges_id().equalsIgnoreCase(badge_id)) {
							
							badgeImage = UncorkedApp.badgeDetail[i].getBadge_active_image();
							BadgeName = UncorkedApp.badgeDetail[i].getBadge_name();
							BadgeDescription = UncorkedApp.badgeDetail[i].getBadge_desc();
						}
					}
							// The image URL is the base path plus the badge's file name, loaded
							// through the shared image loader and display options.
							String imgUrl= Constant.imagePath + badgeImage;
							wonBadgeName.setText(BadgeName);
							UncorkedApp.imageLoader.displayImage(imgUrl, wonBadgeImage, UncorkedApp.options, null);	
				}
			} else {
				CustomAlertDialogue.showAlert(getParent(),"Cynevex's Uncorked",resMsg,Constant.BTN_TTL_OK, null, null,null,null);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

}
