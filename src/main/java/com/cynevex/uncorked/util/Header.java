package com.cynevex.uncorked.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynevex.uncorked.R;
import com.cynevex.uncorked.activity.WebActivity;

/** This class contains all header components and events.
 */
public class Header extends RelativeLayout {
    private Button btnLeft = null;
    private Button btnRight = null;
    private TextView header_txtTitle1 = null;
    private TextView header_txtTitle2 = null;
    private View.OnClickListener btnClickListener = null;
    private String title1 = null;
    private String title2 = null;
    private ImageButton imgLogo = null;
    private Activity activity = null;

    public Header(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this layout makes the header views children of it, so the findViewById
        // calls below can see them.
        li.inflate(R.layout.header, this, true);

        btnLeft = (Button) findViewById(R.id.btnBack);
        btnRight = (Button) findViewById(R.id.btnright);
        imgLogo = (ImageButton) findViewById(R.id.logoImage);
        header_txtTitle1 = (TextView) findViewById(R.id.header_textView1);
        header_txtTitle2 = (TextView) findViewById(R.id.header_textView2);

        // Default images. setLefttButtonImage and setRightButtonImage replace them after
        // construction.
        btnLeft.setBackgroundResource(R.drawable.back);
        btnRight.setBackgroundResource(R.drawable.share);
    }

    /**
     * Showing the right button hides the logo. Hiding the button does not bring the logo back.
     */
    public void setVisibility(int leftBtnVisibility, int rightBtnVisibility) {
        btnLeft.setVisibility(leftBtnVisibility);
        btnRight.setVisibility(rightBtnVisibility);
        if (rightBtnVisibility == View.VISIBLE) {
            imgLogo.setVisibility(View.GONE);
        }
    }

    public Button getBtnRight() {
        return btnRight;
    }

    public void setRightButtonImage(int id) {
        btnRight.setBackgroundResource(id);

    }

    public void setLefttButtonImage(int id) {
        btnLeft.setBackgroundResource(id);

    }

    /** Initialize the header with press events and header contents.
     * 
     * @param btnClickListener	for control button.
     * @param Title1			set the first title view header.
     * @param Title2			set the second title view header.
     */
    public void init(View.OnClickListener btnClickListener, String Title1, String Title2) {
        // The back button and logo handlers use the activity field, which only the four-argument
        // init sets. Use that overload when those controls can be pressed.
        this.btnClickListener = btnClickListener;
        this.title1 = Title1;
        this.title2 = Title2;
        btnLeft.setOnClickListener(leftBtnClickListener);
        btnRight.setOnClickListener(this.btnClickListener);
        imgLogo.setOnClickListener(imgLogoClickListener);
        header_txtTitle1.setText(title1);
        header_txtTitle2.setText(title2);
    }

    /** Initialize the header with press events and header contents.
     * 
     * @param activity			the activity owning this header.
     * @param btnClickListener	for control button.
     * @param Title1			set the first title view header.
     * @param Title2			set the second title view header.
     */
    public void init(Activity activity, View.OnClickListener btnClickListener, String Title1, String Title2) {
        this.activity = activity;
        init(btnClickListener, Title1, Title2);
    }

    private View.OnClickListener leftBtnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.d("Header", "finishing activity...");
            // finish() ends only the activity passed to init. The header itself holds no other
            // back handling.
            activity.finish();
        }

    };

    /** Opens the website when the logo is clicked. */
    private View.OnClickListener imgLogoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The activity field is also the Intent's context and the one starting WebActivity.
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("URL", "http://www.restaurant.example");
            intent.putExtra("value", 0);
            activity.startActivity(intent);

        }

    };

}
