// A small replacement of datetimepicker1's TimePickerDialog, written for this project: an AlertDialog around
// android.widget.TimePicker whose OK button hands the picked time to the listener.
package com.android.datetimepicker1.time;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TimePicker;

public class TimePickerDialog extends DialogFragment {

	public interface OnTimeSetListener {
		void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute);
	}

	private OnTimeSetListener mListener;

	/** The last argument (the callers pass 1) has no use in this replacement. */
	public static TimePickerDialog newInstance(OnTimeSetListener listener,
			int hourOfDay, int minute, boolean is24HourMode, int unused) {
		TimePickerDialog dialog = new TimePickerDialog();
		dialog.mListener = listener;
		Bundle args = new Bundle();
		args.putInt("hour", hourOfDay);
		args.putInt("minute", minute);
		args.putBoolean("is24", is24HourMode);
		dialog.setArguments(args);
		return dialog;
	}

	@SuppressWarnings("deprecation")
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		final RadialPickerLayout layout = new RadialPickerLayout(getActivity());
		final TimePicker picker = new TimePicker(getActivity());
		picker.setIs24HourView(args.getBoolean("is24"));
		picker.setCurrentHour(args.getInt("hour"));
		picker.setCurrentMinute(args.getInt("minute"));
		layout.addView(picker);
		return new AlertDialog.Builder(getActivity())
				.setView(layout)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface d, int which) {
								picker.clearFocus();
								// A dialog rebuilt by the system has lost its listener.
								if (mListener != null) {
									mListener.onTimeSet(layout, picker.getCurrentHour(),
											picker.getCurrentMinute());
								}
							}
						})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
