/*
 * Full-screen image viewer. On create it makes the window transparent with light status and
 * navigation bars, then loads the image from the url extra into previewImage with Glide. A tap on
 * the image sends the uri extra through SchemeUrlHandler, and the toolbar's up button simply goes
 * back. Views are looked up through a small per-activity cache.
 */
package io.moreless.tide2.notice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.BaseActivity;
import io.moreless.tide2.activity.scheme.SchemeUrlHandler;
import io.moreless.tide2.preferences.BundleArgsKt;
import io.moreless.tide2.util.WindowUtils;

import java.util.HashMap;

public final class ImagePreviewActivity
        extends BaseActivity {
    /**
     * Map from view id to view, created lazily and filled by findCachedView.
     */
    private HashMap viewCache;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Uri clickUri;
        Bundle bundle;
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowUtils.makeWindowTransparent(window);
        WindowUtils.setStatusBarLight(window, true);
        WindowUtils.setNavigationBarLightMode(window, true);
        setContentView(io.moreless.tide2.R.layout.activity_image_preview);
        setSupportActionBar((Toolbar) findCachedView(R.id.toolbar));
        ActionBar action = getSupportActionBar();
        if (action != null) {
            action.setDisplayHomeAsUpEnabled(true);
        }
        // An empty title keeps the toolbar from showing text over the image.
        setTitle("");
        Uri uri = null;
        Intent intent = getIntent();
        // If the intent or its extras are missing, url stays null, nothing is loaded and the image
        // view stays as it was laid out.
        String url = (intent == null || (bundle = intent.getExtras()) == null) ? null : BundleArgsKt.getUrl(bundle);
        if (url != null) {
            Glide.with((ImageView) findCachedView(R.id.previewImage)).load(url).into((ImageView) findCachedView(R.id.previewImage));
        }
        Intent intent2 = getIntent();
        Bundle extras;
        if (!(intent2 == null || (extras = intent2.getExtras()) == null)) {
            uri = BundleArgsKt.getUri(extras);
        }
        // The uri is captured once here, so later changes to the intent are not seen by the click
        // handler.
        clickUri = uri;
        findCachedView(R.id.previewImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                Uri link = clickUri;
                // Without a uri extra, a tap does nothing.
                if (link != null) {
                    SchemeUrlHandler.dispatchUrlWithDefaults(ImagePreviewActivity.this, link, "");
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        onBackPressed();
        return true;
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A cached null counts as a miss, so an id that is not in the layout is looked up again on
        // every call.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), found);
        return found;
    }
}
