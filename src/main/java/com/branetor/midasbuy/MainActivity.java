/*
 * Hosts a web page in a WebView inside a navigation drawer and a swipe-to-refresh container, with
 * a banner ad and interstitial ads around it. onCreate wires the views, then either loads the
 * start address through LoadWeb or hides the WebView behind an offline prompt. The reload image
 * and the swipe gesture share one retry path through reLoadWeb, steered by the loadStarted and
 * isWebVisible flags. The clients that LoadWeb and reLoadWeb install stop the refresh spinner and
 * hide the page on errors. They pass link taps to linkClient, which asks for an interstitial and
 * shows it only if one is already loaded.
 */
package com.branetor.midasbuy;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.navigation.NavigationView;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener{
    WebView webView;
    /**
     * Set true once the start address has been requested, so later retries reload the current page
     * instead of starting over.
     */
    Boolean loadStarted = false;
    /**
     * Cleared whenever the WebView is hidden by an offline check or a load error; retries test it
     * to show the page again and hide the prompt.
     */
    Boolean isWebVisible = true;
    DrawerLayout drawerLayout;

    ActionBarDrawerToggle toggle;
    SwipeRefreshLayout swipe;
    NavigationView navigationView;
    TextView noInternetText;
    ImageView reloadImage;
    private AdView adView;
    /**
     * Replaced by reLoadWeb on each reload of a page other than the start address, so link taps
     * act on the newest instance.
     */
    private InterstitialAd interstitialAd;
    /** Handles link taps, which the clients that LoadWeb and reLoadWeb install hand on to it. */
    private WebViewClient linkClient;
    /**
     * Listeners are attached before webView and swipe are assigned; they read those fields only
     * when a click or swipe arrives, after onCreate has finished.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        noInternetText = findViewById(R.id.text);
        reloadImage = findViewById(R.id.reload);
        drawerLayout = findViewById(R.id.drawer);
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        toggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);

        // The offline prompt starts hidden and is shown only by the connectivity checks below.
        hideOfflinePrompt();
        getSupportActionBar().hide();

        adView=findViewById(R.id.ad_view1);
        // Initializes the ads library before the banner request on the next lines.
        MobileAds.initialize(this,"ca-app-pub-0000000000000000~0000000000");

        AdRequest adRequest= new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        reloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("Clicked", " ===============================================================");
                // For example, after the start page was opened and the user followed a link,
                // loadStarted is true, so the linked page is reloaded rather than the start
                // address.
                if (isNetworkConnected()) {
                    if (!isWebVisible) {
                        hideOfflinePrompt();
                        webView.setVisibility(View.VISIBLE);
                    }
                    if(loadStarted){
                        reLoadWeb(webView.getUrl());
                    }
                    else {
                        reLoadWeb(getString(R.string.InitialUrl));
                        loadStarted = true;
                    }
                }
                else {

                    // Offline: shows the prompt, stops any spinner and hides the page, so that the
                    // next successful retry restores it through the isWebVisible check.
                    showOfflinePrompt();
                    swipe.setRefreshing(false);
                    isWebVisible =false;
                    webView.setVisibility(View.INVISIBLE);
                    Toast.makeText(MainActivity.this, "Please check the Internet!", Toast.LENGTH_SHORT).show();
                }
            }
        });

        webView = findViewById(R.id.webView);

        swipe = findViewById(R.id.swipe);

        // Uses the same connectivity and retry logic as the reload image.
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (isNetworkConnected()) {
                    if (!isWebVisible) {
                        hideOfflinePrompt();
                        webView.setVisibility(View.VISIBLE);
                    }
                    if(loadStarted){
                        reLoadWeb(webView.getUrl());
                    }
                    else {
                        reLoadWeb(getString(R.string.InitialUrl));
                        loadStarted = true;
                    }
                }
                else{
                    showOfflinePrompt();
                    swipe.setRefreshing(false);
                    isWebVisible =false;
                    webView.setVisibility(View.INVISIBLE);
                    Toast.makeText(MainActivity.this, "Please check the Internet!", Toast.LENGTH_SHORT).show();
                }

            }
        });
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // With LOAD_CACHE_ELSE_NETWORK a cached copy is used whenever one exists, even if it has
        // expired, and the network is used only otherwise.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setAppCacheEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setSavePassword(true);
        webView.getSettings().setSaveFormData(true);

        // The first load happens only when a network is connected; otherwise the page stays hidden
        // until a retry succeeds.
        if (isNetworkConnected()) {
            LoadWeb();
            loadStarted = true;
        } else {
            isWebVisible =false;
            showOfflinePrompt();
            webView.setVisibility(View.INVISIBLE);
            Toast.makeText(this, "Please check the Internet!", Toast.LENGTH_SHORT).show();
        }

        // Requested early so that an interstitial may already be loaded by the first link tap.
        interstitialAd= new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        interstitialAd.loadAd(new AdRequest.Builder().build());

        // Not installed itself: LoadWeb's and reLoadWeb's clients, which also handle load ends,
        // pass each link tap on to it.
        linkClient = new WebViewClient() {

            // Each tap starts a new ad request but shows only an ad that is already loaded, so the
            // request started here serves a later tap. Returning false lets the WebView open the
            // link itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                interstitialAd.loadAd(new AdRequest.Builder().build());
                try{
                    Log.d("url",url);
                    if(interstitialAd.isLoaded())
                    {
                        interstitialAd.show();
                    }
                    else{
                        Log.d("TAG","+++++++++++++++++++++++++++++++++++++++++++++++++++The interstitial wasn't loaded yet.");
                    }
                }    catch (Exception e)
                {
                    e.printStackTrace();
                }

                return false;
            }
        };

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem menuItem) {
        // Closes the drawer; returning false leaves the tapped item unmarked as selected.
        drawerLayout.closeDrawers();
        return false;
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (toggle.onOptionsItemSelected(item)) {

        }
        // Reports every menu item as handled, whatever the toggle returned.
        return true;
    }

    public void hideOfflinePrompt() {
        noInternetText.setVisibility(View.INVISIBLE);
        reloadImage.setVisibility(View.INVISIBLE);
    }

    public void showOfflinePrompt() {
        noInternetText.setVisibility(View.VISIBLE);
        reloadImage.setVisibility(View.VISIBLE);

    }

    /**
     * getActiveNetworkInfo returns null when there is no default network, which counts as offline
     * here.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }
    /**
     * Enables JavaScript, loads url and installs a client like the one LoadWeb installs. For any
     * address other than the start one, it also creates a fresh interstitial that shows itself as
     * soon as it loads. A swipe on a linked page brings an ad; a swipe on the start page does not.
     */
    public void reLoadWeb(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        if(!getString(R.string.InitialUrl).equals(url))
        {
            interstitialAd= new InterstitialAd(this);
            interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            // A final copy lets the listener reach this very instance even after the field is
            // replaced by a later reload.
            final InterstitialAd reloadAd = interstitialAd;
            // Shown once, when this request has loaded; link taps only show an ad already loaded.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Swaps in an empty listener before showing, so that a later load on the same
                    // object does not show it again.
                    reloadAd.setAdListener(new AdListener() {});
                    reloadAd.show();
                }
            });
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
        webView.loadUrl(url);
        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return linkClient.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // Hiding the page and clearing isWebVisible makes the next retry restore
                        // the view.
                        swipe.setRefreshing(false);
                        webView.setVisibility(View.INVISIBLE);
                        isWebVisible = false;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // Stops the spinner started by a swipe once the page has loaded.
                        swipe.setRefreshing(false);
                    }
                });
    }

    /**
     * Used only for the first load in onCreate: always opens the start address and requests no
     * extra interstitial.
     */
    public void LoadWeb() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.loadUrl(getString(R.string.InitialUrl));
        webView.setWebViewClient(
                new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return linkClient.shouldOverrideUrlLoading(view, url);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        swipe.setRefreshing(false);
                        isWebVisible = false;
                        webView.setVisibility(View.INVISIBLE);

                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        swipe.setRefreshing(false);
                    }
                });
    }

    /**
     * Takes a View so it can act as a click handler; it opens the store listing in whichever app
     * handles ACTION_VIEW for that address.
     */
    public void dialograteus(View view) {
        Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=com.branetor.midasbuy");
        startActivity(new Intent(Intent.ACTION_VIEW,uri));
    }
    /**
     * Takes a View so it can act as a click handler; finishing the activity closes the screen.
     */
    public void dialogexit(View view) {
        finish();
    }

    /**
     * When online, Back steps through the WebView history. At its first page it shows the
     * dialognew dialog instead of leaving. When offline, it only shows the offline prompt and
     * hides the page.
     */
    @Override
    public void onBackPressed() {
        if (isNetworkConnected()) {

            if(webView.canGoBack()) {
                webView.goBack();
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setView(R.layout.dialognew);
                builder.setCancelable(true);
                builder.show();
            }

        }
        else{
            showOfflinePrompt();
            swipe.setRefreshing(false);
            isWebVisible =false;
            webView.setVisibility(View.INVISIBLE);
            Toast.makeText(this, "Please check the Internet!", Toast.LENGTH_SHORT).show();
        }
    }

}
