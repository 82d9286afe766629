/*
 * Hosts one page in a WebView under a toolbar, for the generic start with extras and for the
 * fixed-link subclasses that override getUrl and getPageTitle. onCreate wires the toolbar,
 * progress bar and WebView, then loads getUrl unless saved WebView state is restored.
 * onSaveInstanceState stores that state, and the back key walks the page history before leaving.
 * Views are found through findCachedViewById.
 */
package io.moreless.tide2.activity.faq;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.HashMap;

import io.moreless.tide2.R;

/**
 * Shows one web page with a toolbar. The page is getUrl(): by default the "tide.url" extra (the key Bundle.url
 * reads) and the title the "tide.title" extra; subclasses for fixed pages override getUrl().
 */
public class WebPageActivity extends AppCompatActivity {
    public static final String EXTRA_URL = "tide.url";
    public static final String EXTRA_TITLE = "tide.title";

    /**
     * Created lazily on the first lookup; it maps a view id to the view found for it.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * A null url or title adds no extra, so getUrl or getPageTitle then return null; a null url
     * makes onCreate finish at once.
     */
    public static Intent createIntent(Context context, Class<? extends WebPageActivity> activityClass, String url, CharSequence title) {
        Intent intent = new Intent(context, activityClass);
        if (url != null) {
            intent.putExtra(EXTRA_URL, url);
        }
        if (title != null) {
            intent.putExtra(EXTRA_TITLE, title);
        }
        return intent;
    }

    public static void start(Context context, String url, CharSequence title) {
        Intent intent = createIntent(context, WebPageActivity.class, url, title);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public String getUrl() {
        return getIntent().getStringExtra(EXTRA_URL);
    }

    public CharSequence getPageTitle() {
        return getIntent().getCharSequenceExtra(EXTRA_TITLE);
    }

    /**
     * A missing view is stored as null, so the next call sees null and searches again; only views
     * that were found are really cached, e.g. webView is a map hit after its first lookup.
     */
    public View findCachedViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }
        View view = viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_page);
        Toolbar toolbar = (Toolbar) findCachedViewById(R.id.webToolbar);
        // With no title extra this is null, and onReceivedTitle below puts the page's own title
        // there instead.
        toolbar.setTitle(getPageTitle());
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        final ProgressBar progress = (ProgressBar) findCachedViewById(R.id.webProgress);
        WebView webView = (WebView) findCachedViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // The bar hides once loading reaches 100 and shows again for any later load, e.g.
                // 35 shows it and 100 hides it.
                progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (getPageTitle() == null) {
                    toolbar.setTitle(title);
                }
            }
        });
        String url = getUrl();
        // Checked after the views are wired, so a missing link shows nothing and just closes the
        // screen.
        if (url == null) {
            finish();
            return;
        }
        // restoreState returns null when the bundle holds no WebView state, and only then is the
        // link loaded fresh, so a recreated screen keeps the page history it saved.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        ((WebView) findCachedViewById(R.id.webView)).saveState(outState);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's own history; only on its first page does it close
        // the screen.
        WebView webView = (WebView) findCachedViewById(R.id.webView);
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
