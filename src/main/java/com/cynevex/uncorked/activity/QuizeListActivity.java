/*
 * Loads the list of wine quizzes from the server, shows it, and opens the chosen quiz's questions
 * inside the tab group. onCreate sends the request, and onTaskComplete fills four parallel lists
 * with one entry per quiz in server order, then hands the names and descriptions to
 * QuizListAdapter. The click listener uses a row's position to pick that quiz's id and question
 * list. It stores the id in UncorkedApp.quizId and then starts QuizeQuestionActivity.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.adapter.QuizListAdapter;
import com.cynevex.uncorked.tabactivity.TabGroupActivity;
import com.cynevex.uncorked.util.AsyncTaskCompleteListener;
import com.cynevex.uncorked.util.CustomAlertDialogue;
import com.cynevex.uncorked.util.ETechAsyncTask;
import com.cynevex.uncorked.util.Header;
import com.cynevex.uncorked.util.JSONFormator;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class QuizeListActivity extends Activity implements
		AsyncTaskCompleteListener<String> {
	private String tag = "QuizeListActivity";

	Header header;
	/**
	 * These lists run in parallel: position i in each holds the name, id, description and question
	 * list of the same quiz.
	 */
	ArrayList<String> arrQuizeName = new ArrayList<String>();
	ArrayList<String> arrQuizeId = new ArrayList<String>();
	ArrayList<String> arrQuizeDescription = new ArrayList<String>();
	ArrayList arrQuizeQuestion = new ArrayList();
	private ListView listQuestionView = null;

	String strUrl = "http://www.app-host.example/mobile-app/api/apiController.php?debug=0&";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.quizelistactivity);

		header = (Header) findViewById(R.id.quizlist_Header);

		listQuestionView = (ListView) findViewById(R.id.listQuestionView);

		header.init(this, null, "WINE", "QUIZZES");

		header.setLefttButtonImage(R.drawable.end);

		HashMap<String, Object> paramValues = new HashMap<String, Object>();

		paramValues.put("c", "quiz");
		paramValues.put("op", "quizList");

		// getParent() is passed as the context because this activity runs inside a tab group. The
		// "QuizList" name and this listener send the reply back to onTaskComplete.
		ETechAsyncTask task = new ETechAsyncTask(getParent(),
				QuizeListActivity.this, "QuizList", paramValues);
		task.execute(Constant.hostName);

	}

	// btn Click
	private View.OnClickListener btnTakeQuizClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The tapped view's tag is read as an Integer position, and it indexes both
			// arrQuizeQuestion and arrQuizeId, so those two lists must stay aligned.
			TabGroupActivity tabparent = (TabGroupActivity) getParent();
			Intent intent = new Intent(QuizeListActivity.this,
					QuizeQuestionActivity.class);
			intent.putParcelableArrayListExtra("QuestionList",
					(ArrayList) arrQuizeQuestion.get(((Integer) v.getTag()).intValue()));
			UncorkedApp.quizId=arrQuizeId.get(((Integer) v.getTag()).intValue());
			tabparent.startChildActivity("QuizeQuestionActivity", intent);
		}
	};

	@Override
	public void onTaskComplete(int statusCode, String result,
			String webserviceCb) {
		// now check the status code
		if (statusCode == ETechAsyncTask.CANCELED) {
			Log.d(tag, "onTaskComplete > webserviceCb: " + webserviceCb
					+ ", CANCELED");
			CustomAlertDialogue.showAlert(getParent(), "Cynevex's Uncorked",
					result, Constant.BTN_TTL_OK, null, null,
					null, null);

		} else if (statusCode == ETechAsyncTask.ERROR) {

			Log.d(tag, "onTaskComplete > webserviceCb: " + webserviceCb
					+ ", ERROR");
			CustomAlertDialogue.showAlert(getParent(), "Cynevex's Uncorked",
					result, Constant.BTN_TTL_OK, null, null,
					null, null);

		} else if (statusCode == ETechAsyncTask.COMPLETED) {

			// The reply is turned into nested maps and lists. res_object must be a list of maps,
			// each holding quiz_id, quiz_name, quiz_desc and questions. A missing key or a wrong
			// type throws and is logged, and the list view then gets no adapter.
			try {
				JSONObject jObj = new JSONObject(result);
				HashMap resultMap = new HashMap();
				resultMap = JSONFormator.convertToMap(jObj, resultMap);
				Log.d(tag, resultMap.toString());

				String res_msg = resultMap.get("res_msg").toString();
				Log.d(tag, "res_msg: " + res_msg);
				ArrayList resObj = (ArrayList) resultMap.get("res_object");

				for (int i = 0; i < resObj.size(); i++) {
					HashMap mapQuestion = (HashMap) resObj.get(i);
					arrQuizeId.add(mapQuestion.get("quiz_id").toString());
					arrQuizeName.add(mapQuestion.get("quiz_name").toString());
					arrQuizeDescription.add(mapQuestion.get("quiz_desc")
							.toString());
					// The questions value is stored without a cast; the click listener later casts
					// it to a list for the intent extra.
					arrQuizeQuestion.add(mapQuestion
							.get("questions"));
				}
				listQuestionView.setAdapter(new QuizListAdapter(getParent(),
						arrQuizeName, arrQuizeDescription, btnTakeQuizClick));

			} catch (Exception e) {
				Log.e(tag, "Exception: " + e, e);
			}
		}

	}

}
