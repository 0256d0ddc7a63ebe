/*
 * Shows the FAQ page in a WebView; noMenu is set before super.onCreate so it is already in place
 * while the base class sets up.
 */
package com.sybedex.mitfahrer;

import android.os.Bundle;
import android.webkit.WebView;

public class FAQActivity extends AbstractMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        noMenu = true;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        WebView wv = findViewById(R.id.webView_faq);
        configureWebView(wv, MModel.weburl +"task=faq");

    }
}
