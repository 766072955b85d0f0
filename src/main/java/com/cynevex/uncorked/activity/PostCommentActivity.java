/*
 * Lets a signed-in user write a comment on one wine, with an optional photo, and posts it to the
 * server. The wine is chosen by the "index" extra into UncorkedApp.wineDetail, and the same index
 * is used again when the reply arrives. A photo comes from the camera or the gallery and goes
 * through the system crop screen. The result lands in the bitmap field, which the send listener
 * reads when it builds the request. A successful reply replaces the global login response and the
 * wine's comment list, and then the screen closes.
 */
package com.cynevex.uncorked.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cynevex.uncorked.Constant;
import com.cynevex.uncorked.R;
import com.cynevex.uncorked.UncorkedApp;
import com.cynevex.uncorked.response.PostComment;
import com.cynevex.uncorked.util.AsyncTaskCompleteListener;
import com.cynevex.uncorked.util.CustomAlertDialogue;
import com.cynevex.uncorked.util.ETechAsyncTask;
import com.cynevex.uncorked.util.FileObject;
import com.cynevex.uncorked.util.Header;
import com.cynevex.uncorked.util.HttpFileUploader;
import com.cynevex.uncorked.util.JSonParser;
import com.cynevex.uncorked.util.Utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * onTaskComplete receives the upload result, because ETechAsyncTask is given this activity as its
 * listener.
 */
public class PostCommentActivity extends Activity implements
		AsyncTaskCompleteListener<String> {
	private String tag = "PostCommentActivity";

	/**
	 * The three request codes let onActivityResult tell a camera shot, a gallery pick and a crop
	 * result apart, so they only need to differ from each other.
	 */
	private final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 1001;
	private final int SELECT_IMAGE_ACTIVITY_REQUEST_CODE = 1002;
	private final int PIC_CROP = 101;
	Header header;

	EditText editName;
	EditText editEmail;
	EditText editMessage;
	/**
	 * Position of the wine in UncorkedApp.wineDetail. It is read once in onCreate and used both
	 * when building the request and when handling the reply, so it must not change while the
	 * screen is open.
	 */
	int index;

	/**
	 * Cropped photo from the last successful crop, or null if none was chosen; when it is null the
	 * post is sent without a user_image part.
	 */
	Bitmap bitmap;

	private Button btnUserImg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.postcomment);

		header = (Header) findViewById(R.id.headerPostComment);

		// The header is given postBtnClickListener, which is the listener that sends the comment.
		header.init(this, postBtnClickListener, "SHARE YOUR", "COMMENT");
		header.setVisibility(Header.VISIBLE, Header.VISIBLE);

		header.setRightButtonImage(R.drawable.postcommentshare);

		editName = (EditText) findViewById(R.id.postcommentfirstname);
		editEmail = (EditText) findViewById(R.id.postcommentemail);
		editMessage = (EditText) findViewById(R.id.postcommentMsg);

		btnUserImg = (Button) findViewById(R.id.postcommentImage);

		// The name field is filled in only when the stored user name is non-null, non-empty and
		// not the literal text "null" in any letter case.
		if (UncorkedApp.loginResponse.getUser_name() != null
				&& !"".equalsIgnoreCase(UncorkedApp.loginResponse
						.getUser_name())
				&& !"null".equalsIgnoreCase(UncorkedApp.loginResponse
						.getUser_name())) {
			editName.setText(UncorkedApp.loginResponse.getUser_name());
		}
		// When the extra is missing this defaults to 0, which targets the first wine.
		index = getIntent().getIntExtra("index", 0);
	}

	// btn Click
	private View.OnClickListener postBtnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the message is checked, and it is trimmed first, so a message of only spaces is
			// rejected; the name and email may be empty.
			if (editMessage.getText().toString().trim().length() > 0) {
				HashMap<String, Object> paramValues = new HashMap<String, Object>();

				// The photo is sent as a JPEG FileObject named after the user id; for example,
				// user id 42 gives photo42.jpg.
				if (bitmap != null) {
					FileObject fObj = new FileObject();
					fObj.setContentType("image/jpg");

					fObj.setByteData(Utils.getJPEGByteArrayFromBitMap(bitmap));
					fObj.setFileName("photo" + UncorkedApp.loginResponse.getUser_id()
							+ ".jpg");

					paramValues.put("user_image", fObj);
				}
				paramValues.put("c", "userWine");
				paramValues.put("op", "userWineComment");
				paramValues.put("user_id", UncorkedApp.loginResponse.getUser_id());
				paramValues.put("wine_id", UncorkedApp.wineDetail[index].getWine_id());
				paramValues.put("user_name", editName.getText().toString());
				paramValues.put("user_email", editEmail.getText().toString());
				paramValues.put("comment_date", UncorkedApp.getCurrentDate());
				paramValues.put("comment", editMessage.getText().toString());
				paramValues.put("debug", "0");

				// The callback name "PostComment" and this activity as listener send the reply to
				// onTaskComplete.
				ETechAsyncTask task = new ETechAsyncTask(
						PostCommentActivity.this, PostCommentActivity.this,
						"PostComment", paramValues,
						ETechAsyncTask.POST, true);
				task.execute(Constant.postImageUrl);

			} else {
				CustomAlertDialogue.showAlert(PostCommentActivity.this,
						"Cynevex's Uncorked",
						"Please write some comment about wine.", "OK", null,
						null, null, null);
			}

		}
	};

	private DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {

		// Item 0 is the first dialog entry in btnSelectImgClicked, "Take from camera", and any
		// other item opens a gallery chooser. Both results come back to onActivityResult, which
		// then starts the crop.
		@Override
		public void onClick(DialogInterface dialog, int item) {
			// After image selection we should navigate to crope activity
			if (item == 0) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

				// "return-data" asks the camera app to put a bitmap in the "data" extra of its
				// result. onActivityResult uses that bitmap when no Uri comes back.
				intent.putExtra("return-data", true);

				startActivityForResult(intent,
						CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
			} else {

				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				// setAction replaces the ACTION_PICK set above, so the chooser lists apps that
				// answer GET_CONTENT for images.
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(Intent.createChooser(intent,
						"Complete action using"),
						SELECT_IMAGE_ACTIVITY_REQUEST_CODE);
			}
		}
	};

	/**
	 * Builds a two-item dialog. Its item order must match the indexes checked in onClickListener.
	 */
	public void btnSelectImgClicked(View v) {
		// Open dialog box to select image from gallery or take from camera

		String[] items = { "Take from camera", "Select from gallery" };

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.select_dialog_item, items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Select Image");
		builder.setAdapter(adapter, onClickListener);
		AlertDialog dialog = builder.create();

		dialog.show();
	}

	/**
	 * Opens a file with this fixed name from the app's private storage and streams it to
	 * Constant.postImageUrl through HttpFileUploader. If the file is missing, the error is only
	 * printed as a stack trace.
	 */
	public void uploadFile() {
		String urlString = Constant.postImageUrl;
		String fileName = "2CVjaune.jpg";
		try {
			FileInputStream fis = openFileInput(fileName);

			HttpFileUploader htfu = new HttpFileUploader(urlString,
					"noparamshere", "2CVjaune.jpg");

			htfu.doStart(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		Log.d(tag, "resultCode: " + resultCode);
		Log.d(tag, "requestCode " + requestCode);

		// Camera and gallery results are passed on to the crop screen, and the crop result fills
		// bitmap. Any other request code only shows a toast.
		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE
				|| requestCode == SELECT_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == Activity.RESULT_OK) {
				// Perform the uri stuff here
				Uri picUri = data == null ? null : data.getData();
				// A camera that returns only a thumbnail in the "data" extra, with no address, has
				// nothing to crop: the thumbnail is taken as the crop result.
				if (picUri == null) {
					onActivityResult(PIC_CROP, resultCode, data);
					return;
				}
				try {
					// The crop asks for a 1:1 square, scaled to 256 by 256 pixels and returned
					// inline, which is what the PIC_CROP branch reads from the "data" extra. On a
					// device with no handler for this action, the call throws and the user sees a
					// toast instead.
					Intent cropIntent = new Intent("com.android.camera.action.CROP");
					// indicate image type and Uri
					cropIntent.setDataAndType(picUri, "image/*");
					// set crop properties
					cropIntent.putExtra("crop", "true");
					// indicate aspect of desired crop
					cropIntent.putExtra("aspectX", 1);
					cropIntent.putExtra("aspectY", 1);
					// indicate output X and Y
					cropIntent.putExtra("outputX", 256);
					cropIntent.putExtra("outputY", 256);
					// retrieve data on return
					cropIntent.putExtra("return-data", true);
					// start the activity - we handle returning in onActivityResult
					 startActivityForResult(cropIntent, PIC_CROP);
				} catch (Exception e) {
					Toast.makeText(getParent(),
							"Starting crope Exception: " + e.getMessage(),
							Toast.LENGTH_SHORT).show();
					Log.e(tag, "Starting crope Exception: " + e.getMessage());
				}
			}
		}

		else if (requestCode == PIC_CROP) {
			// A result without extras throws inside the try block and ends in a toast.
			if (resultCode == RESULT_OK) {
				try {
					// get the returned data
					Bundle extras = data.getExtras();
					// get the cropped bitmap
					bitmap = (Bitmap) extras.get("data");
					// display the returned cropped image
					btnUserImg.setBackgroundDrawable(new BitmapDrawable(bitmap));

				} catch (Exception e) {
					Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
					Log.e(tag, "Croping Exception: " + e.getMessage());
				}
			}
		} else {
			// Both outcomes show the same message.
			if (resultCode == RESULT_CANCELED) {
				// User cancelled the image capture
				Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
			} else {
				// Image capture failed, advise user
				Toast.makeText(this, "Picture was not taken", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The status code is not checked; the reply must be JSON that holds res_code and res_msg. A
	 * res_code of 0 means success: res_object is mapped onto PostComment, its user becomes the new
	 * global login response, and its comment list replaces the one on the wine at index. The
	 * screen closes after any reply that parses, whether it succeeded or not, but stays open if
	 * the JSON parsing or the class lookup fails.
	 */
	@Override
	public void onTaskComplete(int statusCode, String result,
			String webserviceCb) {
		Log.d("PostComment", "" + result);

		JSONObject jObject;
		try {
			jObject = new JSONObject(result);

			int resCode = jObject.getInt("res_code");
			String resMsg = jObject.getString("res_msg");

			if (resCode == 0) {
				Class<?> responseClass = Class.forName("com.cynevex.uncorked.response.PostComment");

				JSONObject resObj = jObject.getJSONObject("res_object");

				PostComment wineComments= (PostComment) JSonParser.parse(responseClass, resObj);
				
				UncorkedApp.loginResponse=wineComments.getUser();

				wineComments.getWineComments();

				UncorkedApp.wineDetail[index].setUser_wine_comment(wineComments.getWineComments());
			}
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}

	}
}
