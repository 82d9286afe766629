/*
 * Lets a user write feedback with an optional email and attach pictures, then sends it together
 * with device details, app settings and a zipped log. Each picked picture is uploaded at once: a
 * token comes from FeedbackApi, the bytes go to Qiniu storage, and the returned key is stored on
 * the SelectedPicture, whose status drives the grid and the action sheet. On submit, the content
 * and every picture key are checked first. Then the log is uploaded in the background, and its key
 * goes into one FeedbackReqBody along with the picture keys. The pictures list holds the state,
 * displayItems mirrors it plus an add tile, and refreshPicList must run after each change so the
 * adapter sees it.
 */
package io.moreless.tide2.feedback.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.FixedTextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.BaseActivity;
import io.moreless.tide2.activity.FragmentExecutorKt;
import io.moreless.tide2.announcement.dialog.ActionListDialogFragment;
import io.moreless.tide2.api.FeedbackApi;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.download.CommonUtils;
import io.moreless.tide2.download.FileUtils;
import io.moreless.tide2.download.MarketChannel;
import io.moreless.tide2.download.TideLog;
import io.moreless.tide2.download.TideUserManager;
import io.moreless.tide2.download.ZipUtils;
import io.moreless.tide2.download.XlogInitializer;
import io.moreless.tide2.error.HttpStatusException;
import io.moreless.tide2.model.User;
import io.moreless.tide2.model.requestBody.FeedbackReqBody;
import io.moreless.tide2.model.response.FeedbackUploadToken;
import io.moreless.tide2.feedback.picture.GridSpacingDecoration;
import io.moreless.tide2.feedback.picture.PictureAdapterDelegate;
import io.moreless.tide2.feedback.picture.PictureItemBinder;
import io.moreless.tide2.settings.export.SettingsExporter;
import io.moreless.tide2.picture.model.SelectedPicture;
import io.moreless.tide2.picture.model.SingletonHolder;
import io.moreless.tide2.picture.model.UploadStatus;
import io.moreless.tide2.util.CallAwaitKt;
import io.moreless.tide2.util.ContextUtils;
import io.moreless.tide2.util.DimensionKt;
import io.moreless.tide2.util.FileUtilsKt;
import io.moreless.tide2.util.TextInputKt;
import io.moreless.tide2.util.WeakDelegates;
import io.moreless.tide2.util.WeakValueHolder;
import io.moreless.tide2.util.WindowUtils;
import io.moreless.tide3.base.view.ViewUtilsKt;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference0Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.KovenantApi;
import nl.komponents.kovenant.ui.KovenantUiApi;

import com.qiniu.android.storage.UploadOptions;

import me.drakeet.multitype.MultiTypeAdapter;

import org.json.JSONObject;
import org.mariotaku.pickncrop.library.MediaPickerActivity;

public final class FeedbackActivity extends BaseActivity {

    /**
     * Holds the property reference for "weakActivity", passed as the KProperty argument when
     * doSubmit's callbacks read the weak activity holder.
     */
    static final KProperty[] $$delegatedProperties;
    public static final Companion Companion;

    private final String tag = "FeedbackActivity";

    /**
     * The pictures the user picked, in the order they were added; the index here is the position
     * the action sheet deletes by.
     */
    private final List<SelectedPicture> pictures = new ArrayList<>();
    /**
     * What the grid shows: every picture followed by, while there is room, the SingletonHolder add
     * tile. This is why it is typed as Object.
     */
    private final List<Object> displayItems = new ArrayList<>();
    private final PicAdapter picAdapter = new PicAdapter();

    private HashMap _$_findViewCache;

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference0Impl weakActivityReference = new PropertyReference0Impl(FeedbackActivity.class, "weakActivity", "<v#0>", 0);
        Reflection.property0(weakActivityReference);
        properties[0] = weakActivityReference;
        $$delegatedProperties = properties;
        Companion = new Companion(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //透明状态栏
        Window window = getWindow();
        WindowUtils.makeWindowTransparent(window);
        WindowUtils.setStatusBarLight(window, true);
        WindowUtils.setNavigationBarLightMode(window, true);
        DataBindingUtil.setContentView(this, io.moreless.tide2.R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(io.moreless.tide2.R.id.toolbar);
        setSupportActionBar(toolbar);
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        ((RecyclerView) _$_findCachedViewById(R.id.recyclerView)).setAdapter(picAdapter);

        // Gap between the three grid columns: screen width minus a 24dp margin on each side minus
        // three 100dp cells, split over the two gaps. For example, at 1080px wide and 3px per dp:
        // 1080 - 144 - 900 = 36, giving 18px per gap.
        float padding = (getResources().getDisplayMetrics().widthPixels - DimensionKt.dpToPxRounded(this, 24f) * 2 - DimensionKt.dpToPx(this, 100f) * 3) / 2;
        ((RecyclerView) _$_findCachedViewById(R.id.recyclerView)).addItemDecoration(
                new GridSpacingDecoration(3, (int) padding));

        picAdapter.setItems(displayItems);

        ((FixedTextInputEditText) _$_findCachedViewById(R.id.emailEdit)).setFilters(new SpaceNewlineFilter[]{
                new SpaceNewlineFilter()
        });

        // The pictures list starts empty, so only the add tile is shown; this matches what
        // refreshPicList would build.
        displayItems.add(SingletonHolder.instance);
        picAdapter.notifyDataSetChanged();

        _$_findCachedViewById(R.id.submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                submit();
            }
        });
    }

    private final boolean checkContent() {
        // Clears any earlier error first, so a message from a failed submit disappears once the
        // text is valid.
        TextInputKt.clearError((TextInputLayout) _$_findCachedViewById(R.id.contentInputLayout));
        // isBlank treats text made only of whitespace as empty, so such feedback is refused.
        if (StringsKt.isBlank(String.valueOf(((FixedTextInputEditText) _$_findCachedViewById(R.id.feedbackContentEdit)).getText()))) {
            TextInputKt.showErrorRes((TextInputLayout) _$_findCachedViewById(R.id.contentInputLayout), io.moreless.tide2.R.string.feedback_input_require);
            return false;
        }
        return true;
    }

    // A picture counts as failed when its upload failed or it has no key yet
    private final boolean checkPics() {
        boolean hasFail = false;
        for (SelectedPicture picture : pictures) {
            CharSequence key = picture.getKey();
            if (picture.getStatus() == UploadStatus.FAIL || key == null || key.length() == 0) {
                hasFail = true;
                break;
            }
        }
        if (hasFail) {
            ContextUtils.showToast(this, io.moreless.tide2.R.string.feedback_pic_has_fail);
            return false;
        }
        return true;
    }

    /**
     * Builds a JSON string of storage figures and the SIM country for the feedback body.
     * LinkedHashMap keeps the keys in insertion order in the output.
     */
    private final String buildSystemInfo(Context context) {
        Map<String, Object> info = new LinkedHashMap<>();
        // Each size is taken for a folder under the app's files directory and formatted before it
        // is stored, so every value in the JSON is a readable string.
        long albumMediaSize = FileUtils.sizeOf(FileUtilsKt.joinPath(context.getFilesDir(), "album_media"));
        long sceneImageSize = FileUtils.sizeOf(FileUtilsKt.joinPath(context.getFilesDir(), "scene_image"));
        long sceneMediaSize = FileUtils.sizeOf(FileUtilsKt.joinPath(context.getFilesDir(), "scene_media"));
        info.put("freeSpace", FileUtils.formatSize(getFilesDir().getFreeSpace()));
        info.put("totalSpace", FileUtils.formatSize(getFilesDir().getTotalSpace()));
        info.put("albumMediaSize", FileUtils.formatSize(albumMediaSize));
        info.put("sceneImageSize", FileUtils.formatSize(sceneImageSize));
        info.put("sceneMediaSize", FileUtils.formatSize(sceneMediaSize));
        info.put("deviceIsoCountry", CommonUtils.INSTANCE.getSimCountry(context));
        return new JSONObject(info).toString();
    }

    /**
     * Looks up views by id and caches them in a lazily made map. A missing view is stored as null,
     * but since null reads as a miss, a later call looks it up again.
     */
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(id));
        if (view != null) {
            return view;
        }
        View found = findViewById(id);
        this._$_findViewCache.put(Integer.valueOf(id), found);
        return found;
    }

    /** The form Kotlin callers use (they cannot reach the Companion field past the class of that name). */
    public static void start(Fragment fragment) {
        Companion.start(fragment);
    }

    /**
     * Builds the launch intent and starts the screen from a fragment; start uses the fragment's
     * context, which requireContext demands be attached.
     */
    public static final class Companion {
        private Companion() {
        }

        public final void start(Fragment fragment) {
            fragment.startActivity(createIntent(fragment.requireContext()));
        }

        public final Intent createIntent(Context context) {
            return new Intent(context, FeedbackActivity.class);
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Rebuilds displayItems from pictures and redraws the whole grid. The add tile is appended
     * only while fewer than six pictures are present, so at six the user can add no more.
     */
    private final void refreshPicList() {
        displayItems.clear();
        displayItems.addAll(pictures);
        if (pictures.size() < 6) {
            displayItems.add(SingletonHolder.instance);
        }
        picAdapter.notifyDataSetChanged();
    }

    /**
     * Ignores an index outside the list. This can happen when a sheet's stored position no longer
     * matches after other deletions.
     */
    private final void removePic(int index) {
        if (index < 0 || index >= pictures.size()) {
            return;
        }
        pictures.remove(index);
        refreshPicList();
    }

    /**
     * Runs the three upload steps as one promise chain off the UI thread: get a token, put the
     * bytes, read the key. The status and grid are updated afterwards on the UI thread. If any
     * step throws, the promise fails and the picture is marked FAIL.
     */
    private final void uploadPicture(final SelectedPicture picture) {
        final Promise fetchToken = KovenantApi.task(new Function0<FeedbackUploadToken>() {
            @Override
            public final FeedbackUploadToken invoke() {
                // UPLOADING is set before the token request, so taps on this picture are ignored
                // while it is in flight.
                picture.setStatus(UploadStatus.UPLOADING);
                return remote.core.network.response.CallUnwrapKt.unwrap(((TideServices) TideServices.getInstance(FeedbackActivity.this)).getApi(FeedbackApi.class).getUploadTokens(1));
            }
        });
        final Promise uploadPic = KovenantApi.then(fetchToken, new Function1<FeedbackUploadToken, JSONObject>() {
            @Override
            public final JSONObject invoke(FeedbackUploadToken it) {
                try {
                    com.qiniu.android.storage.UploadManager uploadManager = new com.qiniu.android.storage.UploadManager();
                    UploadOptions options = new UploadOptions(null, null, true, null, null);
                    // The picture is read fully into memory from its content URI; the stream is
                    // closed on both the normal and the failing path.
                    InputStream inputStream = FeedbackActivity.this.getContentResolver().openInputStream(picture.getUri());
                    byte[] bytes;
                    if (inputStream != null) {
                        try {
                            bytes = ByteStreamsKt.readBytes(inputStream);
                        } catch (Throwable e) {
                            try {
                                throw e;
                            } finally {
                                CloseableKt.closeFinally(inputStream, e);
                            }
                        }
                    } else {
                        bytes = null;
                    }
                    CloseableKt.closeFinally(inputStream, null);
                    // Uploads with the first token in the response and no explicit key. A non-OK
                    // status becomes an HttpStatusException, which fails the chain.
                    com.qiniu.android.http.ResponseInfo response = uploadManager.syncPut(bytes, null, CollectionsKt.first(it.getTokens()), options);
                    if (!response.isOK()) {
                        throw new HttpStatusException(response.statusCode);
                    }
                    return response.response;
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
        final Promise upload = KovenantApi.then(uploadPic, new Function1<JSONObject, Unit>() {
            @Override
            public Unit invoke(JSONObject jsonObject) {
                try {
                    // getString throws if the response has no "key", which fails the promise and
                    // marks the picture FAIL rather than leaving an empty key.
                    picture.setKey(jsonObject.getString("key"));
                } catch (Throwable e) {
                    throw rethrow(e);
                }
                return Unit.INSTANCE;
            }
        });
        final Function1<Unit, Unit> onUploaded = new Function1<Unit, Unit>() {
            @Override
            public Unit invoke(Unit unit) {
                picture.setStatus(UploadStatus.UPLOADED);
                return Unit.INSTANCE;
            }
        };
        final Function1<Exception, Unit> onUploadFailed = new Function1<Exception, Unit>() {
            @Override
            public Unit invoke(Exception error) {
                picture.setStatus(UploadStatus.FAIL);
                return Unit.INSTANCE;
            }
        };

        KovenantUiApi.successUi(upload, onUploaded);
        KovenantUiApi.failUi(upload, onUploadFailed);
        // Redraws the grid whether the upload succeeded or failed, so the new status shows on the
        // tile.
        KovenantUiApi.alwaysUi(upload, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                refreshPicList();
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Content is checked before pictures, so at most one problem is reported per tap.
     */
    private final void submit() {
        if (checkContent() && checkPics()) {
            doSubmit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one onAddClick uses to open the picker; other codes go to the base
        // class.
        if (requestCode != 1) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            // -1 is Activity.RESULT_OK; if the picker was cancelled, nothing is added.
            if (resultCode != -1) {
                return;
            }
            // Only the first returned URI is used, which matches the picker being opened with
            // multiple selection off.
            final SelectedPicture selectedPicture = new SelectedPicture(ArraysKt.first(MediaPickerActivity.getMediaUris(data)), null, null, 6, null);
            // The picture is added and shown before its upload starts, so its tile is present when
            // the status changes.
            pictures.add(selectedPicture);
            refreshPicList();
            uploadPicture(selectedPicture);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow (android.R.id.home) closes the screen; other items go to the base
        // class.
        if (item.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        }
        finish();
        return true;
    }

    private final void doSubmit() {
        // Shows progress and disables the button until the alwaysUi callback below undoes both, so
        // a second tap cannot send twice.
        ViewUtilsKt.setVisibleIf$default((ProgressBar) _$_findCachedViewById(R.id.progressBar), true, 0, 2, null);
        _$_findCachedViewById(R.id.submitBtn).setEnabled(false);
        // The callbacks reach the activity through a weak holder and skip their work when it has
        // been released.
        final WeakValueHolder weakActivity = WeakDelegates.weak(this);
        final KProperty weakActivityProperty = $$delegatedProperties[0];
        // The version text is a fixed string followed by the market channel in parentheses.
        final String appVersion = "3.9.2 (1319, " + MarketChannel.INSTANCE.getChannel(this) + ")";
        final String osVersion = Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")";
        final String deviceModel = Build.BRAND + " " + Build.MODEL;
        User user = TideUserManager.companion.getInstance(this).getUser();
        // Without a signed-in user, the id becomes an empty string in the request body.
        final String userId = user != null ? user.getId() : null;
        final String email = String.valueOf(((FixedTextInputEditText) _$_findCachedViewById(R.id.emailEdit)).getText());
        final String content = String.valueOf(((FixedTextInputEditText) _$_findCachedViewById(R.id.feedbackContentEdit)).getText());
        final FeedbackApi feedbackApi = TideServices.getInstance(this).getApi(FeedbackApi.class);
        // The log is uploaded before the request is built, and its key, possibly empty, goes into
        // the body. The whole chain runs off the UI thread.
        final Promise upload = KovenantApi.then(uploadLog(), new Function1<String, Integer>() {
            @Override
            public Integer invoke(String uploadKey) {
                String systemInfo = buildSystemInfo(FeedbackActivity.this);
                ArrayList<String> pictureKeys = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(pictures, 10));
                for (SelectedPicture selectedPicture : pictures) {
                    String key = selectedPicture.getKey();
                    // checkPics already refused missing keys before this ran. If a key is still
                    // null here, this throws and the fail toast is shown.
                    Intrinsics.checkNotNull(key);
                    pictureKeys.add(key);
                }
                String settings = SettingsExporter.toJsonString(FeedbackActivity.this);
                final FeedbackReqBody req = new FeedbackReqBody("android", "tide", appVersion, osVersion, deviceModel,
                        userId != null ? userId : "",
                        email,
                        content,
                        pictureKeys,
                        settings,
                        uploadKey,
                        systemInfo);

                try {
                    // Blocks this background thread until the server answers; a failure status or
                    // network error fails the promise.
                    return CallAwaitKt.executeForStatus(feedbackApi.submitFeedback(req)).get();
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
        KovenantUiApi.successUi(upload, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer result) {
                ContextUtils.showToast(FeedbackActivity.this, io.moreless.tide2.R.string.feedback_commit_success);
                // The success toast uses the activity directly, but finishing goes through the
                // weak holder.
                Activity feedbackActivity = (FeedbackActivity) weakActivity.getValue(null, weakActivityProperty);
                if (feedbackActivity != null) {
                    feedbackActivity.finish();
                }
                return Unit.INSTANCE;
            }
        });

        KovenantUiApi.failUi(upload, new Function1<Exception, Unit>() {
            @Override
            public Unit invoke(Exception error) {
                ContextUtils.showToast(FeedbackActivity.this, io.moreless.tide2.R.string.feedback_commit_fail);
                return Unit.INSTANCE;
            }
        });

        // Restores the progress bar and button on both success and failure, so the user can try
        // again after a failed send.
        KovenantUiApi.alwaysUi(upload, new Function0<Unit>() {
            @Override
            public Unit invoke() {
                FeedbackActivity feedbackActivity = (FeedbackActivity) weakActivity.getValue(null, weakActivityProperty);
                if (feedbackActivity != null) {
                    ProgressBar progressBar = (ProgressBar) feedbackActivity._$_findCachedViewById(R.id.progressBar);
                    if (progressBar != null) {
                        ViewUtilsKt.setVisibleIf$default(progressBar, false, 0, 2, null);
                    }
                }
                FeedbackActivity feedbackActivity2 = (FeedbackActivity) weakActivity.getValue(null, weakActivityProperty);
                if (feedbackActivity2 != null) {
                    View tideButton = feedbackActivity2._$_findCachedViewById(R.id.submitBtn);
                    if (tideButton != null) {
                        tideButton.setEnabled(true);
                    }
                }
                return Unit.INSTANCE;
            }
        });
    }

    /**
     * Zips the log folder, plus cache/log_file when it exists, into cache/LogZip and uploads it,
     * resolving to the stored key. A failure to get a token, to zip or to upload resolves to ""
     * instead of failing, so feedback is still sent without a log.
     */
    private final Promise<String, Exception> uploadLog() {
        return KovenantApi.task(new Function0<String>() {
            @Override
            public final String invoke() {
                try {
                    TideLog.debug(FeedbackActivity.this.tag, "uploadLog() called", null);
                    FeedbackApi api = ((TideServices) TideServices.getInstance(FeedbackActivity.this)).getApi(FeedbackApi.class);

                    FeedbackUploadToken tokens;
                    try {
                        tokens = remote.core.network.response.CallUnwrapKt.unwrap(api.getUploadTokens(1));
                    } catch (Exception e) {
                        TideLog.debug(FeedbackActivity.this.tag, "uploadLog: failed with get token", null);
                        return "";
                    }

                    // Turns on console output for the logging library before its files are
                    // collected.
                    com.tencent.mars.xlog.Log.setConsoleLogOpen(true);

                    File file = new File(XlogInitializer.INSTANCE.getLogPath());
                    File zipFile = new File(FeedbackActivity.this.getCacheDir(), "LogZip");
                    // Removes the zip from an earlier attempt so the new archive is not mixed with
                    // old content.
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }

                    File logFile = new File(FeedbackActivity.this.getCacheDir(), "log_file");
                    final ArrayList arrayList = new ArrayList();
                    if (!logFile.exists()) {
                        arrayList.addAll(ArraysKt.toList(file.listFiles()));
                    } else {
                        arrayList.addAll(ArraysKt.toList(file.listFiles()));
                        arrayList.add(logFile);
                    }

                    if (ZipUtils.zipFiles(arrayList, zipFile, "log")) {
                        com.qiniu.android.storage.UploadManager uploadManager = new com.qiniu.android.storage.UploadManager();
                        UploadOptions options = new UploadOptions(null, null, true, null, null);
                        // Uploads the zip file directly with the first token, and reads the key
                        // with optString, which gives "" when it is missing.
                        com.qiniu.android.http.ResponseInfo response = uploadManager.syncPut(zipFile, null, CollectionsKt.first(tokens.getTokens()), options);
                        if (response.isOK()) {
                            String optString = response.response.optString("key");
                            TideLog.debug(FeedbackActivity.this.tag, "uploadLog: " + optString, null);
                            return optString;
                        }
                        TideLog.debug(FeedbackActivity.this.tag, "uploadLog: failed with upload", null);
                        return "";
                    }
                    TideLog.debug(FeedbackActivity.this.tag, "uploadLog: failed with zip", null);
                    return "";
                } catch (Throwable e) {
                    throw rethrow(e);
                }
            }
        });
    }

    // Rethrows checked exceptions from the lambda bodies without wrapping them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Drops an insertion only when it is exactly one space or one newline; returning null keeps
     * any other insertion as typed.
     */
    private static final class SpaceNewlineFilter implements InputFilter {
        public SpaceNewlineFilter() {
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (Intrinsics.areEqual(source, " ")) {
                return "";
            }
            if (Intrinsics.areEqual(source, "\n")) {
                return "";
            }
            return null;
        }
    }

    public static final class PicActionSheet extends ActionListDialogFragment {
        static final KProperty[] $$delegatedProperties;
        private HashMap _$_findViewCache;
        /**
         * Held directly for the constructor; callbacks use the weak holder through
         * getFeedbackActivity instead.
         */
        private final FeedbackActivity activity;
        private final SelectedPicture picture;
        /**
         * Index into the activity's pictures list, captured at tap time and used by delete.
         */
        private final int position;
        private final WeakValueHolder weakThis$delegate;

        static {
            KProperty[] properties = new KProperty[1];
            PropertyReference1Impl weakThisReference = new PropertyReference1Impl(PicActionSheet.class, "weakThis",
                    "getWeakThis()Lio/moreless/tide2/feedback/activity/FeedbackActivity;", 0);
            Reflection.property1(weakThisReference);
            properties[0] = weakThisReference;
            $$delegatedProperties = properties;
        }

        /**
         * The form the fragment manager recreates the sheet with, after a rotation: the activity's
         * pictures are gone then, so the sheet offers nothing and closes.
         */
        public PicActionSheet() {
            this(null, null, -1);
        }

        public PicActionSheet(FeedbackActivity activity2, SelectedPicture picture2, int i) {
            this.activity = activity2;
            this.picture = picture2;
            this.position = i;
            this.weakThis$delegate = WeakDelegates.weak(activity2);
        }

        public final SelectedPicture getPicture() {
            return this.picture;
        }

        public final int getPosition() {
            return this.position;
        }

        @Override
        public void clearCache() {
            HashMap hashMap = this._$_findViewCache;
            if (hashMap != null) {
                hashMap.clear();
            }
        }

        /**
         * Reads the activity from the weak holder; null once it is gone, in which case the action
         * does nothing.
         */
        public final FeedbackActivity getFeedbackActivity() {
            return (FeedbackActivity) this.weakThis$delegate.getValue(this, $$delegatedProperties[0]);
        }

        @Override
        public List<ActionListDialogFragment.Action> getActions() {
            List<ActionListDialogFragment.Action> list;
            // The actions offered depend on the status. A failed picture can be uploaded again or
            // deleted, an uploaded one can only be deleted, and any other status, or a sheet
            // recreated without its picture, gets an empty list.
            if (picture == null) {
                dismissAllowingStateLoss();
                list = CollectionsKt.emptyList();
            } else if (picture.getStatus() == UploadStatus.FAIL) {
                list = CollectionsKt.listOf(new ActionListDialogFragment.Action[]{
                        new ActionListDialogFragment.Action(getString(io.moreless.tide2.R.string.feedback_pic_action_reupload), new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                FeedbackActivity feedbackActivity = getFeedbackActivity();
                                if (feedbackActivity != null) {
                                    feedbackActivity.uploadPicture(getPicture());
                                }
                                return Unit.INSTANCE;
                            }
                        }),
                        new ActionListDialogFragment.Action(getString(io.moreless.tide2.R.string.feedback_pic_action_delete), new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                FeedbackActivity feedbackActivity = getFeedbackActivity();
                                if (feedbackActivity != null) {
                                    feedbackActivity.removePic(getPosition());
                                }
                                return Unit.INSTANCE;
                            }
                        }),
                        new ActionListDialogFragment.Action(getString(io.moreless.tide2.R.string.feedback_pic_action_cancel), new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                dismissAllowingStateLoss();
                                return Unit.INSTANCE;
                            }
                        })});
            } else if (picture.getStatus() == UploadStatus.UPLOADED) {
                list = CollectionsKt.listOf(new ActionListDialogFragment.Action[]{
                        new ActionListDialogFragment.Action(getString(io.moreless.tide2.R.string.feedback_pic_action_delete), new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                FeedbackActivity feedbackActivity = getFeedbackActivity();
                                if (feedbackActivity != null) {
                                    feedbackActivity.removePic(getPosition());
                                }
                                return Unit.INSTANCE;
                            }
                        }),
                        new ActionListDialogFragment.Action(getString(io.moreless.tide2.R.string.feedback_pic_action_cancel), new Function0<Unit>() {
                            @Override
                            public Unit invoke() {
                                dismissAllowingStateLoss();
                                return Unit.INSTANCE;
                            }
                        })});
            } else {
                list = CollectionsKt.emptyList();
            }
            return list;
        }

        @Override
        public void onDestroyView() {
            // Empties the view cache when the view goes away, so it does not keep views of a
            // destroyed layout.
            super.onDestroyView();
            clearCache();
        }
    }

    /**
     * Serves the grid and handles its taps: a picture tap opens the action sheet, and an add tap
     * opens the media picker.
     */
    private final class PicAdapter extends MultiTypeAdapter implements PictureItemBinder.ClickAction, PictureAdapterDelegate.PictureClickCallback {
        @Override
        public void onPictureClick(final SelectedPicture picture, final int position) {
            // A picture still uploading offers no actions, so tapping it does nothing.
            if (picture.getStatus() == UploadStatus.UPLOADING) {
                return;
            }
            // The sheet is shown through executeAfterFragmentResumed rather than shown directly
            // here.
            FragmentExecutorKt.executeAfterFragmentResumed(FeedbackActivity.this, false, new Function1<BaseActivity, Unit>() {
                @Override
                public Unit invoke(BaseActivity activity) {
                    new PicActionSheet(FeedbackActivity.this, picture, position).show(FeedbackActivity.this.getSupportFragmentManager(), "feedback_image_action");
                    return Unit.INSTANCE;
                }
            });
        }

        @Override
        public void onAddClick() {
            MediaPickerActivity.IntentBuilder builder = MediaPickerActivity.with(FeedbackActivity.this);
            builder.pickMedia();
            builder.allowMultiple(false);
            // Request code 1 is matched in onActivityResult to add and upload the chosen picture.
            FeedbackActivity.this.startActivityForResult(builder.build(), 1);
        }

        public PicAdapter() {
            // Two item types share the list: the SingletonHolder add tile and each
            // SelectedPicture.
            register(SingletonHolder.class, PictureItemBinder.instance);
            register(SelectedPicture.class, PictureAdapterDelegate.INSTANCE);
        }
    }
}
