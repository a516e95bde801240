// A small replacement of datetimepicker1's RadialPickerLayout, written for this project: the frame that holds
// the time picker of TimePickerDialog and is handed to OnTimeSetListener.
package com.android.datetimepicker1.time;

import android.content.Context;
import android.widget.FrameLayout;

public class RadialPickerLayout extends FrameLayout {

	public RadialPickerLayout(Context context) {
		super(context);
	}
}
