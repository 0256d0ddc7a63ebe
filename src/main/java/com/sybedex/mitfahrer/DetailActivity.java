/*
 * Loads one entry's details into a WebView: the endpoint is called with task=eintrag and the id
 * taken from the intent's "id" extra.
 */
package com.sybedex.mitfahrer;

import android.os.Bundle;
import android.webkit.WebView;

public class DetailActivity extends AbstractMActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        WebView wv = findViewById(R.id.webView_details);
        configureWebView(wv, MModel.weburl + "task=eintrag&id=" + getIntent().getStringExtra("id"));

    }
}
