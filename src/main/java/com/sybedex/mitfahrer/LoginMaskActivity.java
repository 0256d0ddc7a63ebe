/*
 * Login screen. It sends the entered email and password to the web endpoint with task=login on a
 * background thread. On an answer of the form id;name;password plus a newline, it stores those
 * three values in the shared MModel and saves the model to its file. An alert reports the outcome:
 * after success, its close button finishes the screen; after failure, it clears both fields.
 * Cancel, back and any touch that reaches the activity all finish it with the same slide-down
 * animation.
 */
package com.sybedex.mitfahrer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sybedex.util.GTRCallback;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LoginMaskActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login_mask);
        MModel.setFont(this, getWindow().getDecorView().findViewById(android.R.id.content));

        Button send = findViewById(R.id.button_do_login);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // AsyncTask keeps the blocking network call off the UI thread; the strings given
                // to execute arrive here as login name, then password.
                AsyncTask<String,Void,Boolean> task = new AsyncTask<String, Void, Boolean>() {
                    @Override
                    protected Boolean doInBackground(String... strings) {

                        String login = strings[0];
                        String password = strings[1];

                        if ((login == null) || (password == null)) return Boolean.FALSE;

                        // An empty login or password returns FALSE without sending any request.
                        if ((login.length() >= 1) && (password.length() >= 1)) {

                            String query;
                            try {
                                // Both values are URL-encoded as UTF-8, so characters such as & or
                                // = cannot split the query; UTF-8 is always available, so the
                                // catch only satisfies the checked exception.
                                query = "task=login&email=" + URLEncoder.encode(login, "UTF-8") + "&pass=" + URLEncoder.encode(password, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                return Boolean.FALSE;
                            }

                            String result = MModel.getJSON(MModel.weburl + query, 5000);

                            // matches must fit the whole string: digits, a semicolon, any text,
                            // then exactly one final newline, as in "42;n;p\n"; anything else
                            // counts as failure. trim drops that newline before splitting, so
                            // splits 0 to 2 are id, name and password.
                            if (result.matches("[0-9]+;.*\n")) {
                                String[] splits = result.trim().split(";");
                                MModel.getInstance().setmId(splits[0]);
                                MModel.getInstance().setName(splits[1]);
                                MModel.getInstance().setPassword(splits[2]);

                                // A failed save is only logged; the login still reports success
                                // and the values stay in memory.
                                try {
                                    MModel.getInstance().save(getApplicationContext());
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                return Boolean.TRUE;
                            } else {
                                return Boolean.FALSE;
                            }

                        } else return Boolean.FALSE;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {

                        if (isFinishing()) return; // closed meanwhile: a dialog on it would crash
                        if (result) {
                            // The callback runs only when the close button is pressed, not when
                            // the dialog is dismissed some other way.
                            alert("Login", getString(R.string.alert_login_succressfull), new GTRCallback() {
                                @Override
                                public void executeCallback(Activity act) {
                                    finish();
                                    overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                }
                            });
                        } else {
                            alert("Login","Loginversuch fehlgeschlagen.\n"+getString(R.string.alert_login_fail), new GTRCallback() {
                                @Override
                                public void executeCallback(Activity act) {
                                    ((EditText)findViewById(R.id.login_name)).setText("");
                                    ((EditText)findViewById(R.id.login_password)).setText("");
                                }
                            });
                        }

                    }
                };
                // Field texts are read here on the UI thread, before the task starts, and handed
                // over as parameters.
                task.execute(
                        ((EditText)findViewById(R.id.login_name)).getText().toString(),
                        ((EditText)findViewById(R.id.login_password)).getText().toString()
                    );
            }
        });

        Button cancel = findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.nothing, R.anim.slide_bottom_down);
            }
        });

    }

    /**
     * Only touches that no child view consumes reach this method, and they close the screen like
     * cancel and back do.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        overridePendingTransition(R.anim.nothing, R.anim.slide_bottom_down);
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.nothing, R.anim.slide_bottom_down);
    }

    private void alert(String title, String text) {
        alert(title,text,null);
    }

    /**
     * setCancelable(true) lets back or an outside touch dismiss the dialog without running cmd;
     * only the neutral button calls it.
     */
    private void alert(String title, String text, final GTRCallback cmd) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setCancelable(true);
        builder.setNeutralButton("Schliessen", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                if (cmd!=null) cmd.executeCallback(LoginMaskActivity.this);
            }
        });
        builder.create().show();
    }

}
