/*
 * Start screen with three buttons. One opens its own label text as a web address in the browser,
 * and the other two open ZentraleActivity and SucheActivity with a push-left transition. It keeps
 * no state of its own and relies on AbstractMActivity for shared setup.
 */
package com.sybedex.mitfahrer;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class MainActivity extends AbstractMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button link = findViewById(R.id.webpage_button);
        link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + link.getText().toString()));
                startActivity(page);
            }
        });

        ImageButton zentrale = findViewById(R.id.mitfahrzentrale_button);
        zentrale.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent zentraleActivity = new Intent(MainActivity.this, ZentraleActivity.class);
                startActivity(zentraleActivity);
                // overridePendingTransition has to follow startActivity to apply to this switch.
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        ImageButton suche = findViewById(R.id.suche_mitfahrer_button);
        suche.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sucheActivity = new Intent(MainActivity.this, SucheActivity.class);
                startActivity(sucheActivity);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

    }
}
