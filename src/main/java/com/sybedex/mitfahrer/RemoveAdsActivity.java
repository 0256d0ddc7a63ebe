/*
 * Offers the ad-free purchase. A successful StoreBilling purchase sets the model's noAds to 1,
 * saves it and closes the screen; a failed one shows a message and stays open. Cancel, any touch
 * that reaches the activity and the back key all close it through onBackPressed, with a slide-down
 * animation.
 */
package com.sybedex.mitfahrer;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.FileNotFoundException;

import billing.StoreBilling;

public class RemoveAdsActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);
        MModel.setFont(this, getWindow().getDecorView().findViewById(android.R.id.content));

        Button buy = findViewById(R.id.button_buy);
        buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (StoreBilling.purchase(RemoveAdsActivity.this, "remove_ads")) {
                    MModel.getInstance().setNoAds(1);
                    try {
                        // Saved at once so the choice survives a restart. If saving fails, only
                        // the trace is printed, and noAds stays set in memory for this run.
                        MModel.getInstance().save(getApplicationContext());
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    onBackPressed();
                } else {
                    ((TextView) findViewById(R.id.remove_ads_msg)).setText(R.string.txt_purchase_failed);
                }
            }
        });

        Button cancel = findViewById(R.id.button_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed arrive here, such as taps outside the buttons.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.nothing, R.anim.slide_bottom_down);
    }
}
