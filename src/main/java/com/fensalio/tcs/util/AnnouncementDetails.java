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
    TextView chat_text_chat;
    Context c;

    public AnnouncementDetails(Context c, TextView chat_text_chat) {
        this.c = c;
        this.chat_text_chat = chat_text_chat;

        //Creating the shared Preference object
        mPref = PreferenceManager.getDefaultSharedPreferences(c);

        String annoucmentDetailText = mPref.getString("announcement_details", "");
        setText(annoucmentDetailText);
        chat_text_chat.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        chat_text_chat.setFocusable(true);
        chat_text_chat.setFocusableInTouchMode(true);
        chat_text_chat.setSingleLine(true);
        // Scroll horizontally
        chat_text_chat.setHorizontallyScrolling(true);
        //set selected to true
        chat_text_chat.setSelected(true);
        //set movement method
        chat_text_chat.setMovementMethod(new ScrollingMovementMethod());
        chat_text_chat.measure(0, 0);
        float textWidth = chat_text_chat.getMeasuredWidth();
        float textHeight = chat_text_chat.getMeasuredHeight();
        float halfOfTextViewWidth = (((Activity) c).getWindowManager().getDefaultDisplay().getWidth());
        float startOne = 0;

        float transPosition = (textWidth - (halfOfTextViewWidth)) + startOne;
        float transPositionCon ;
        float transPositionDeter2 = 0f;
        if (transPosition < 0) {
            //When text size is less than screen size
            transPositionDeter2 = (startOne - halfOfTextViewWidth - transPosition);
            transPositionCon = halfOfTextViewWidth;
            TranslateAnimation mAnimation = new TranslateAnimation(transPositionCon, (transPositionDeter2), 0f, 0f);

            mAnimation.setDuration(10000);
            mAnimation.setRepeatMode(Animation.RESTART);
            mAnimation.setRepeatCount(TranslateAnimation.INFINITE);
            chat_text_chat.setAnimation(mAnimation);
        } else {

            //Else When text size is greater than screen size
            transPositionDeter2 = (startOne - halfOfTextViewWidth - transPosition);
        }
    }

    /**
     * Set the passed text to the annoucement text element
     *
     * @param text
     */
    public void setText(String text) {

        //Set the passed text to the annoucement text element
        chat_text_chat.setText(text);

    }
}
