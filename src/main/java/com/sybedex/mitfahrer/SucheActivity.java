/*
 * Lets a logged-in user post a ride entry. The form fields mirror the MModel singleton: onResume
 * fills them from it, and keep() writes them back and saves them on pause and before each send.
 * Sending builds a task=neu query from the model and runs it on an AsyncTask. It then opens
 * DetailActivity for the returned id, or shows the portal's answer in a toast.
 */
package com.sybedex.mitfahrer;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class SucheActivity extends AbstractMActivity {

    private EditText zeitpunkt;
    private EditText land;
    private EditText von;
    private EditText nach;
    private EditText kontakt;
    private EditText kosten;
    private EditText details;
    private EditText maxmitfahrer;
    private Spinner prafix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suche);

        zeitpunkt = findViewById(R.id.suche_zeitpunkt);
        land = findViewById(R.id.suche_land);
        von = findViewById(R.id.suche_von);
        nach = findViewById(R.id.suche_nach);
        kontakt = findViewById(R.id.suche_kontakt);
        kosten = findViewById(R.id.suche_kosten);
        details = findViewById(R.id.suche_details);
        maxmitfahrer = findViewById(R.id.suche_maxmitfahrer);
        prafix = findViewById(R.id.suche_prafix);

        zeitpunkt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker is given this field to write the chosen date into, and is kept by the
                // fragment manager under the tag datePicker.
                DatePickerFragment picker = new DatePickerFragment();
                picker.setDateView(zeitpunkt);
                picker.show(getSupportFragmentManager(), "datePicker");
            }
        });

        Button send = findViewById(R.id.button_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs first, so the typed values are in the model and file before the login check
                // may leave the screen and before the background task reads them.
                keep();
                // An empty id means no login; the saved form comes back in onResume afterwards.
                if (MModel.getInstance().getmId().length() == 0) {
                    startActivity(new Intent(SucheActivity.this, LoginMaskActivity.class));
                    overridePendingTransition(R.anim.slide_top_down, R.anim.nothing);
                    return;
                }

                AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... voids) {
                        MModel m = MModel.getInstance();
                        // Name and value pairs read from the model; the two numbers become
                        // strings, e.g. maxmitfahrer 3 becomes "3".
                        String[] params = {"id", m.getmId(), "pass", m.getPassword(),
                                "zeitpunkt", m.getZeitpunkt(), "land", m.getLand(), "von", m.getVon(), "nach", m.getNach(),
                                "kontakt", m.getKontakt(), "kosten", m.getKosten(), "details", m.getDetails(),
                                "maxmitfahrer", "" + m.getMaxmitfahrer(), "prafixid", "" + m.getPrafixid()};
                        StringBuilder query = new StringBuilder("task=neu");
                        try {
                            for (int i = 0; i < params.length; i += 2) {
                                // Each value is URL-encoded as UTF-8, so spaces, ampersands or
                                // line breaks in the text can't split the query; "Bad Ems" is sent
                                // as "Bad+Ems".
                                query.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
                            }
                        } catch (UnsupportedEncodingException e) {
                            // Every Java platform must support UTF-8, so this only satisfies the
                            // checked exception.
                            return e.toString();
                        }
                        // 5000 ms is the timeout; the answer or an error text comes back as a
                        // string.
                        return MModel.getJSON(MModel.weburl + query, 5000);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        // The whole answer must be digits, a semicolon, the rest of one line and
                        // its final line break. For example, "3;24.12.2030: Bonn - Berlin\n"
                        // matches and opens entry "3". An error text or a multi-line answer goes
                        // to the toast.
                        if (result.matches("[0-9]+;.*\n")) {
                            Intent detail = new Intent(SucheActivity.this, DetailActivity.class);
                            detail.putExtra("id", result.split(";")[0]);
                            startActivity(detail);
                            overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                        } else {
                            Toast.makeText(SucheActivity.this, result, Toast.LENGTH_LONG).show();
                        }
                    }
                };
                task.execute();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MModel m = MModel.getInstance();
        zeitpunkt.setText(m.getZeitpunkt());
        land.setText(m.getLand());
        von.setText(m.getVon());
        nach.setText(m.getNach());
        kontakt.setText(m.getKontakt());
        kosten.setText(m.getKosten());
        details.setText(m.getDetails());
        maxmitfahrer.setText("" + m.getMaxmitfahrer());
        // The stored prafixid is used as the spinner position, so the item order must stay the
        // same.
        prafix.setSelection(m.getPrafixid());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves on every pause, including when another activity such as the login mask opens on
        // top.
        keep();
    }

    /** Keeps what is typed in the model and saves it. */
    private void keep() {
        MModel m = MModel.getInstance();
        m.setZeitpunkt(zeitpunkt.getText().toString());
        m.setLand(land.getText().toString());
        m.setVon(von.getText().toString());
        m.setNach(nach.getText().toString());
        m.setKontakt(kontakt.getText().toString());
        m.setKosten(kosten.getText().toString());
        m.setDetails(details.getText().toString());
        String max = maxmitfahrer.getText().toString();
        // An empty field is stored as 0, "3" as 3.
        m.setMaxmitfahrer(max.length() > 0 ? Integer.parseInt(max) : 0);
        m.setPrafixid(prafix.getSelectedItemPosition());
        try {
            m.save(getApplicationContext());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }
}
