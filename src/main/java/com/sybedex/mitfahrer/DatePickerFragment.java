/*
 * Shows a date dialog for one EditText and writes the picked date back into it as day.month.year.
 * setDateView has to be called before the dialog is shown: it stores the field, saves its view id
 * in the fragment arguments, and starts the dialog at any date already typed there. With no date
 * typed, the dialog starts at today. On Honeycomb or later, today is also the earliest date that
 * can be picked.
 */
package com.sybedex.mitfahrer;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

public class DatePickerFragment extends DialogFragment
    implements DatePickerDialog.OnDateSetListener {

    private EditText txt;
    private int year;
    private int month;
    private int day;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Calendar c = Calendar.getInstance();

        // Zero means setDateView parsed nothing, so the dialog falls back to the current date.
        if (year==0) {
            year     = c.get(Calendar.YEAR);
            month    = c.get(Calendar.MONTH);
            day      = c.get(Calendar.DAY_OF_MONTH);
        }

        DatePickerDialog d = new DatePickerDialog(getActivity(),this,year,month,day);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.HONEYCOMB) {
            d.getDatePicker().setMinDate(c.getTimeInMillis());
        }
        return d;
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {

        // Pads to two digits and turns the 0-based month into a 1-based one, so day 5 and month 0
        // become "05" and "01".
        String d = ""+day;
        if (d.length()==1) { d = "0"+d; }
        String m = ""+(month+1);
        if (m.length()==1) { m = "0"+m; }

        // The field reference is lost when the fragment is recreated, so the view is looked up
        // again by the saved id.
        if (txt==null) { txt = getActivity().findViewById(getArguments().getInt("dateView")); }
        txt.setText(d+"."+m+"."+year);
    }

    public void setDateView(EditText txt) {
        this.txt = txt;
        Bundle args = new Bundle();
        args.putInt("dateView", txt.getId()); // kept when the fragment is recreated, e.g. on rotation
        setArguments(args);

        if ((txt.getText()!=null)&&(txt.getText().length()>0)) {
            // Expects the same d.m.y form that onDateSet writes, and stores the month back as
            // 0-based.
            String[] splits = txt.getText().toString().split("\\.");
            day = Integer.parseInt(splits[0]);
            month = Integer.parseInt(splits[1])-1;
            year = Integer.parseInt(splits[2]);
        }

    }
}
