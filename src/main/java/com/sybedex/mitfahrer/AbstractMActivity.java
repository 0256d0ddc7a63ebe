/*
 * Base for the app's screens. On create it loads the shared MModel from app storage. It also
 * supplies the options menu, whose items open the login, registration and options screens, each
 * with its own transition. Subclasses can set noMenu to hide that menu.
 */
package com.sybedex.mitfahrer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.FileNotFoundException;

public abstract class AbstractMActivity extends FragmentActivity {

    /**
     * Read only when the menu is built, so a subclass must set it before onCreateOptionsMenu runs.
     * True makes that method return false, and then no menu is shown.
     */
    protected boolean noMenu = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing save file is expected on first start and leaves the model as it was; only that
        // exception is caught here.
        try {
            MModel.getInstance().load(getApplicationContext());
        } catch (FileNotFoundException e) {
            // nothing saved yet
        }
    }

    protected void configureWebView(WebView wv, String url) {
        // With a plain WebViewClient set, links load inside the view instead of being handed to a
        // browser.
        wv.setWebViewClient(new WebViewClient());
        wv.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (noMenu) return false;
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_login:
                startActivity(new Intent(this, LoginMaskActivity.class));
                overridePendingTransition(R.anim.slide_top_down, R.anim.nothing);
                return true;
            case R.id.menu_register:
                startActivity(new Intent(this, RegisterActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                return true;
            case R.id.menu_options:
                startActivity(new Intent(this, OptionsActivity.class));
                overridePendingTransition(R.anim.slide_top_down, R.anim.nothing);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
