// A small replacement of datetimepicker1's DatePickerDialog, written for this project: an AlertDialog around
// android.widget.DatePicker whose OK button hands the picked date to the listener.
package com.android.datetimepicker1.date;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.DatePicker;

public class DatePickerDialog extends DialogFragment {

	public interface OnDateSetListener {
		void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth);
	}

	private OnDateSetListener mListener;

	/** monthOfYear counts from 0, as in Calendar. */
	public static DatePickerDialog newInstance(OnDateSetListener listener,
			int year, int monthOfYear, int dayOfMonth) {
		DatePickerDialog dialog = new DatePickerDialog();
		dialog.mListener = listener;
		Bundle args = new Bundle();
		args.putInt("year", year);
		args.putInt("month", monthOfYear);
		args.putInt("day", dayOfMonth);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		final DatePicker picker = new DatePicker(getActivity());
		picker.init(args.getInt("year"), args.getInt("month"), args.getInt("day"), null);
		return new AlertDialog.Builder(getActivity())
				.setView(picker)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface d, int which) {
								picker.clearFocus();
								// A dialog rebuilt by the system has lost its listener.
								if (mListener != null) {
									mListener.onDateSet(DatePickerDialog.this, picker.getYear(),
											picker.getMonth(), picker.getDayOfMonth());
								}
							}
						})
				.setNegativeButton(android.R.string.cancel, null)
				.create();
	}
}
