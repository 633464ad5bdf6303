/*
 * Shows a web page in a WebView, opening the URL held in MainActivity.browserUrl. A progress bar
 * is visible until onPageFinished hides it, and the reload menu item shows it again. The toolbar
 * title follows the stored language, and the back menu item closes the screen.
 */
package info.alvora.ProADM;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class webview extends AppCompatActivity {
    private WebView browser;
    private ProgressBar progressBar;
    /**
     * Read once, when the activity instance is created. Later changes to MainActivity.browserUrl
     * don't affect this screen.
     */
    String startUrl = MainActivity.browserUrl;
    database db;
    Menu menu;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        Toolbar mToolbar = findViewById(R.id.toolbar2);
        setSupportActionBar(mToolbar);
        browser = findViewById(R.id.web);
        progressBar = findViewById(R.id.progressBar2);
        db = new database (getApplicationContext());
        db.ensureDatabase();
        db.openDatabase();
        // Any stored language other than "1" gets the second title.
        if(db.getLanguage().equals("1")){
            getSupportActionBar().setTitle("Web Browser");
        }
        else{
            getSupportActionBar().setTitle("مرورگر وب");
        }
        browser.loadUrl(startUrl);
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Hiding the bar here means it stays visible through redirects until a page
                // finishes loading.
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
        browser.getSettings().getDisplayZoomControls();
        browser.getSettings().supportZoom();
        browser.getSettings().supportMultipleWindows();
        // Wide viewport with overview mode scales a page to fit the screen width when it loads.
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setUseWideViewPort(true);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.web_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.item_back:
                finish();
                break;
            case R.id.item_reload:
                browser.reload();
                // Shows the bar again; the WebViewClient hides it when the reloaded page finishes.
                progressBar.setVisibility(View.VISIBLE);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        this.menu = menu;
        return super.onPrepareOptionsMenu(menu);
    }
}
