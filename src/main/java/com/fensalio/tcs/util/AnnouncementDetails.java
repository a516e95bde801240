package com.fensalio.tcs.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

/**
 * this class holds the main functionality for the annoucement text in the home screen
 */

public class AnnouncementDetails {

    SharedPreferences mPref;
    TextView announcementText;
    Context c;

    public AnnouncementDetails(Context c, TextView announcementText) {
        this.c = c;
        this.announcementText = announcementText;

        //Creating the shared Preference object
        mPref = PreferenceManager.getDefaultSharedPreferences(c);

        String annoucmentDetailText = mPref.getString("announcement_details", "");
        setText(annoucmentDetailText);
        announcementText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        announcementText.setFocusable(true);
        announcementText.setFocusableInTouchMode(true);
        announcementText.setSingleLine(true);
        // Scroll horizontally
        announcementText.setHorizontallyScrolling(true);
        //set selected to true
        announcementText.setSelected(true);
        //set movement method
        announcementText.setMovementMethod(new ScrollingMovementMethod());
        announcementText.measure(0, 0);
        float textWidth = announcementText.getMeasuredWidth();
        float textHeight = announcementText.getMeasuredHeight();
        float screenWidth = (((Activity) c).getWindowManager().getDefaultDisplay().getWidth());
        float startOffset = 0;

        float transPosition = (textWidth - (screenWidth)) + startOffset;
        float fromXDelta ;
        float toXDelta = 0f;
        if (transPosition < 0) {
            //When text size is less than screen size
            toXDelta = (startOffset - screenWidth - transPosition);
            fromXDelta = screenWidth;
            TranslateAnimation mAnimation = new TranslateAnimation(fromXDelta, (toXDelta), 0f, 0f);

            mAnimation.setDuration(10000);
            mAnimation.setRepeatMode(Animation.RESTART);
            mAnimation.setRepeatCount(TranslateAnimation.INFINITE);
            announcementText.setAnimation(mAnimation);
        } else {

            //Else When text size is greater than screen size
            toXDelta = (startOffset - screenWidth - transPosition);
        }
    }

    /**
     * Set the passed text to the annoucement text element
     *
     * @param text
     */
    public void setText(String text) {

        //Set the passed text to the annoucement text element
        announcementText.setText(text);

    }
}
