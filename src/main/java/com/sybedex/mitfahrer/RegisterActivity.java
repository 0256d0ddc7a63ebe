/*
 * Registration screen that checks the nick, email and both password fields, then sends nick, email
 * and password to the web endpoint with task=reg on a background thread. On an answer of the form
 * id;name;password it stores those three values in MModel, saves the model and closes. Every
 * failure comes back as a non-empty string: local checks return resource messages, and any other
 * server answer is passed through unchanged. onPostExecute matches that text by prefix to pick a
 * message and clear the affected field.
 */
package com.sybedex.mitfahrer;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RegisterActivity extends AbstractMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        noMenu = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_register);

        Button register = findViewById(R.id.send_registration);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The result string carries the status: empty means registered, anything else is
                // the error text to handle.
                AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {
                    @Override
                    protected String doInBackground(String... strings) {
                        // The order matches the execute call below: nick, password, email,
                        // repeated password.
                        String nick = strings[0];
                        String password = strings[1];
                        String email = strings[2];
                        String password2 = strings[3];

                        if ((nick == null) || (password == null) || (email == null))
                            return getString(R.string.error_register_all_fields);

                        // If any of the three is empty, the all-fields message is returned before
                        // the passwords are compared, so a mismatch is reported only once all
                        // three are filled.
                        if ((nick.length() >= 1) && (password.length() >= 1) && (email.length() >= 1)) {

                            if (!password.equals(password2))
                                return getString(R.string.error_password_mismatch);

                            String query;
                            try {
                                // Only the first password is sent; the repeated one serves the
                                // local comparison alone.
                                query = "task=reg&nick=" + URLEncoder.encode(nick, "UTF-8") + "&email=" + URLEncoder.encode(email, "UTF-8") + "&pass=" + URLEncoder.encode(password, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                return getString(R.string.error_register_all_fields);
                            }

                            String result = MModel.getJSON(MModel.weburl + query, 5000);

                            // Same answer format as login: digits, a semicolon, any text and one
                            // final newline; trim removes the newline before the split into id,
                            // name and password.
                            if  (result.matches("[0-9]+;.*\n")) {
                                String[] splits = result.trim().split(";");
                                MModel.getInstance().setmId(splits[0]);
                                MModel.getInstance().setName(splits[1]);
                                MModel.getInstance().setPassword(splits[2]);

                                try {
                                    MModel.getInstance().save(getApplicationContext());
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                }
                                // The empty string tells onPostExecute that registration
                                // succeeded.
                                return "";
                            } else return result;

                        } else return getString(R.string.error_register_all_fields);
                    }

                    @Override
                    protected void onPostExecute(String result) {

                        // Server codes are compared with startsWith, so anything after the code
                        // does not matter. Every error branch except a taken nick clears the email
                        // field, including unknown answers, which are shown as they came.
                        if (result.length() > 0) {
                            TextView msg = findViewById(R.id.register_msg);
                            if (result.startsWith("nickvergeben")) {
                                msg.setText(getString(R.string.txt_nick_not_available));
                                msg.setTextColor(Color.RED);
                                ((EditText)findViewById(R.id.register_nick)).setText("");
                            } else
                            if (result.startsWith("emailvergeben")) {
                                msg.setText(getString(R.string.txt_email_not_available));
                                msg.setTextColor(Color.RED);
                                ((EditText)findViewById(R.id.register_mail)).setText("");
                            } else
                            if (result.startsWith("emailfalsch")) {
                                msg.setText(getString(R.string.txt_email_not_valid));
                                msg.setTextColor(Color.RED);
                                ((EditText)findViewById(R.id.register_mail)).setText("");
                            } else {
                                msg.setText(result);
                                msg.setTextColor(Color.RED);
                                ((EditText)findViewById(R.id.register_mail)).setText("");
                            }

                        } else {

                            // On success the screen closes with the same push-right transition as
                            // cancel.
                            finish();
                            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                        }
                    }
                };
                // Field texts are read on the UI thread before the task starts, in the order
                // doInBackground expects.
                task.execute(
                        ((EditText)findViewById(R.id.register_nick)).getText().toString(),
                        ((EditText)findViewById(R.id.register_password)).getText().toString(),
                        ((EditText)findViewById(R.id.register_mail)).getText().toString(),
                        ((EditText)findViewById(R.id.register_password2)).getText().toString()
                );
            }
        });

        Button cancel = findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
            }
        });

    }
}
