/*
 * Options screen offering ad removal, clearing of stored values, the FAQ, and closing. Clearing
 * resets every MModel value except id, password and the ad flag, and also blanks the name when no
 * id is stored. It then saves the model and shows an alert whose close button finishes the screen.
 * Cancel, back and unconsumed touches all finish with the same slide-down animation.
 */
package com.sybedex.mitfahrer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.sybedex.util.GTRCallback;

import java.io.FileNotFoundException;

public class OptionsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_options);
        MModel.setFont(this, getWindow().getDecorView().findViewById(android.R.id.content));

        Button removeAds = findViewById(R.id.button_remove_ads);
        // The flag is read once at creation, so a change appears only when the screen is next
        // opened; INVISIBLE keeps the button's space in the layout.
        if (MModel.getInstance().getNoAds()==0) {
            removeAds.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(OptionsActivity.this, RemoveAdsActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_top_down, R.anim.slide_bottom_down);
                    // Finishing after the start takes this screen off the back stack, so back from
                    // RemoveAdsActivity does not return here.
                    finish();
                }
            });
        } else {
            removeAds.setVisibility(View.INVISIBLE);
        }


        Button emptyCache = findViewById(R.id.button_empty_cache);
        emptyCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-empty id was set by login or registration together with the name, so the
                // name is kept alongside it.
                if (MModel.getInstance().getmId().length() == 0) {
                    MModel.getInstance().setName("");
                }


                MModel.getInstance().setPrafixid(0);
                MModel.getInstance().setVon("");
                MModel.getInstance().setNach("");
                MModel.getInstance().setLand("");
                MModel.getInstance().setZeitpunkt("");
                MModel.getInstance().setDetails("");
                MModel.getInstance().setKontakt("");
                MModel.getInstance().setKosten("");
                MModel.getInstance().setMaxmitfahrer(0);
                // A failed save is only logged; the cleared values still apply in memory and the
                // confirmation still appears.
                try {
                    MModel.getInstance().save(getApplicationContext());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                alert("Info", getString(R.string.alert_cache_emptied), new GTRCallback() {
                @Override
                public void executeCallback(Activity act) {
                    finish();
                    overridePendingTransition(R.anim.nothing, R.anim.slide_bottom_down);
                }});
            }
        });

        Button faq = findViewById(R.id.button_faq);
        faq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OptionsActivity.this, FAQActivity.class);
                // This screen is finished first, so back from the FAQ does not return here.
                finish();
                overridePendingTransition(R.anim.nothing,R.anim.slide_bottom_down);
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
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

    protected void alert(String title, String text) {
        alert(title,text,null);
    }

    /**
     * setCancelable(true) lets back or an outside touch dismiss the dialog without running cmd;
     * only the neutral button calls it.
     */
    protected void alert(String title, String text, final GTRCallback cmd) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(text);
        builder.setCancelable(true);
        builder.setNeutralButton("Schliessen", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.cancel();
                if (cmd!=null) cmd.executeCallback(OptionsActivity.this);
            }
        });
        builder.create().show();
    }
}
