/*
 * Builds and shows an alert with a title, a message and up to three buttons; each button whose
 * title is null is left off.
 */
package com.cynevex.uncorked.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class CustomAlertDialogue {

	public static void showAlert(Context mContext, String title, String message, String firstBtnTitle, String secondBtnTitle, String thirdBtnTitle, DialogInterface.OnClickListener btnClickListner, DialogInterface.OnClickListener secondbtnClickListner) {

		AlertDialog alertDialog = new AlertDialog.Builder(mContext).create();

		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		if(firstBtnTitle!=null){
			alertDialog.setButton(firstBtnTitle, btnClickListner);
		}
		if(secondBtnTitle!=null){
			alertDialog.setButton2(secondBtnTitle, secondbtnClickListner);
		}
		if (thirdBtnTitle != null) {
			// The third button reuses the first button's listener, so that listener must tell the
			// two apart by the button index it receives.
			alertDialog.setButton3(thirdBtnTitle, btnClickListner);
		}
		alertDialog.show();
	}

}
