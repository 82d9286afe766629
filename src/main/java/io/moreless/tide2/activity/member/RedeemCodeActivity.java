/*
 * Takes a redeem code typed by the user, submits it to the user API and reports the outcome in an
 * emoji alert dialog. The submit button and the static onSubmitClicked both lead to submitCode. It
 * checks the field locally, sends the request as a Kovenant promise, and attaches one success
 * callback and one failure callback. Each callback builds its dialog inside a block handed to
 * FragmentExecutor, which supplies the BaseActivity whose fragment manager shows it. The code
 * field gets an input filter and a keyboard that is shown on create and hidden on destroy.
 */
package io.moreless.tide2.activity.member;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.textfield.FixedTextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.activity.BaseActivity;
import io.moreless.tide2.activity.FragmentExecutor;
import io.moreless.tide2.api.TideServices;
import io.moreless.tide2.api.UserApi;
import io.moreless.tide2.common.view.TideButton;
import io.moreless.tide2.error.RequestErrorException;
import io.moreless.tide2.model.requestBody.CodeReqBody;
import io.moreless.tide2.model.response.RedeemCodeResBody;
import io.moreless.tide2.dialog.EmojiAlertDialogFragment;
import io.moreless.tide2.util.CallAwaitKt;
import io.moreless.tide2.util.InputMethodUtilsKt;
import io.moreless.tide2.util.TextInputKt;
import io.moreless.tide2.util.WindowUtils;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.StringCompanionObject;

import nl.komponents.kovenant.Promise;
import nl.komponents.kovenant.ui.KovenantUiApi;

public final class RedeemCodeActivity extends BaseActivity {
    /**
     * Id-to-view memo read and filled only by findCachedViewById; it stays null until the first
     * lookup.
     */
    private HashMap viewCache;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home item behaves like the back key. Every other item goes to the
        // superclass so its handling is kept.
        switch(item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        WindowUtils.makeWindowTransparent(window);
        WindowUtils.setStatusBarLight(window, true);
        WindowUtils.setNavigationBarLightMode(window, true);
        // The content view must be set before any findCachedViewById call below, or the lookups
        // find no views to attach listeners to.
        DataBindingUtil.setContentView(this, io.moreless.tide2.R.layout.activity_member_redeem_code);
        // Registering the toolbar as the support action bar is what routes its item clicks into
        // onOptionsItemSelected.
        this.setSupportActionBar((Toolbar)this.findViewById(io.moreless.tide2.R.id.toolbar));
        ((TideButton)this.findCachedViewById(R.id.submitBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                RedeemCodeActivity.this.submitCode();
            }
        });
        String rulesTitle = this.getString(io.moreless.tide2.R.string.redeem_button_title_rules);
        SpannableString rulesText = new SpannableString(rulesTitle);
        // Underlines every character of the rules title, from index 0 to its length, so the line
        // reads as a link.
        rulesText.setSpan(new UnderlineSpan(), 0, rulesTitle.length(), 0);
        // The same id is looked up twice below; the second lookup is served from the view cache.
        int ruleViewId = R.id.redeemCodeRule;
        ((TextView)this.findCachedViewById(ruleViewId)).setText(rulesText);
        ((TextView)this.findCachedViewById(ruleViewId)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Block run through FragmentExecutor with a BaseActivity. It builds the rules
                // dialog from string resources and shows it with that activity's fragment manager
                // under the tag "redeem code".
                final class RedeemCodeActivity$onCreate$2$1 extends Lambda implements Function1 {
                    public final void invoke(BaseActivity activity) {
                        EmojiAlertDialogFragment.Companion companion = EmojiAlertDialogFragment.Companion;
                        Activity dialogActivity = RedeemCodeActivity.this;
                        String title = dialogActivity.getString(io.moreless.tide2.R.string.redeem_dialog_title_rules);
                        String message = RedeemCodeActivity.this.getString(io.moreless.tide2.R.string.redeem_dialog_message_rules);
                        int iconRes = io.moreless.tide2.R.drawable.ic_emoji_rule;
                        // The trailing null with mask 16 leaves the fifth newInstance argument at
                        // its default, so only the activity, title, message and icon are chosen
                        // here.
                        EmojiAlertDialogFragment dialog = EmojiAlertDialogFragment.Companion.newInstance$default(companion, dialogActivity, title, message, iconRes, null, 16, null);
                        dialog.setMessageGravity(3);
                        dialog.show(activity.getSupportFragmentManager(), "redeem code");
                    }

                    @Override
                    public Object invoke(Object o) {
                        this.invoke((BaseActivity)o);
                        return Unit.INSTANCE;
                    }

                    RedeemCodeActivity$onCreate$2$1() {
                        super(1);
                    }
                }
                FragmentExecutor.Companion.execute(RedeemCodeActivity.this, false, new RedeemCodeActivity$onCreate$2$1());
            }
        });
        ((FixedTextInputEditText)this.findCachedViewById(R.id.redeemCodeEdt)).setFilters(new InputFilter[]{new RedeemCodeInputFilter()});
        // Shows the keyboard for the code field as soon as the screen is built; onDestroy hides it
        // again.
        InputMethodUtilsKt.showKeyboard((FixedTextInputEditText)this.findCachedViewById(R.id.redeemCodeEdt));
    }

    @Override
    protected void onDestroy() {
        // Hides the keyboard while the field still exists, before the superclass tears the
        // activity down.
        InputMethodUtilsKt.hideKeyboard((FixedTextInputEditText)this.findCachedViewById(R.id.redeemCodeEdt), 0);
        super.onDestroy();
    }

    /**
     * Checks the field and, when it holds text, sends that text to the redeem endpoint. The call
     * returns as soon as the callbacks are attached, and one of them later shows the result
     * dialog.
     */
    private final void submitCode() {
        // Clears the error left by an earlier attempt, so a stale message does not stay next to a
        // new result.
        TextInputKt.clearError((TextInputLayout)this.findCachedViewById(R.id.redeemCodeInputLayout));
        String code = String.valueOf(((FixedTextInputEditText)this.findCachedViewById(R.id.redeemCodeEdt)).getText());
        // Only a zero-length input is rejected locally. Any other text, including pasted
        // whitespace, is sent to the server.
        if ((code.length() == 0)) {
            TextInputKt.showErrorRes((TextInputLayout)this.findCachedViewById(R.id.redeemCodeInputLayout), io.moreless.tide2.R.string.redeem_input_null);
        } else {
            // Wraps the code in a CodeReqBody and builds the redeem call. executeForBody turns it
            // into a promise of the response body, which the callbacks below observe.
            Promise request = CallAwaitKt.executeForBody(((TideServices)TideServices.get(this)).createApi(UserApi.class).redeemCode(new CodeReqBody(code)));
            final class RedeemCodeActivity$submitCode$1 extends Lambda implements Function1 {
                public final void invoke(RedeemCodeResBody it) {
                    // The period is divided by 86400, the seconds in a day, with integer
                    // truncation: 2592000 gives 30 days and 129600 gives 1.
                    long days = it.getTidePlusPeriod() / (long)86400;
                    StringCompanionObject stringObject = StringCompanionObject.INSTANCE;
                    String format = RedeemCodeActivity.this.getString(io.moreless.tide2.R.string.redeem_dialog_message_success);
                    // The day count fills the single placeholder of the success message resource.
                    String message = String.format(format, Arrays.copyOf(new Object[]{days}, 1));
                    final class RedeemCodeActivity$submitCode$1$successBlock$1 extends Lambda implements Function1 {
                        final String message$inlined;

                        public final void invoke(BaseActivity activity) {
                            EmojiAlertDialogFragment.Companion companion = EmojiAlertDialogFragment.Companion;
                            Activity dialogActivity = RedeemCodeActivity.this;
                            String title = dialogActivity.getString(io.moreless.tide2.R.string.redeem_dialog_title_success);
                            String message = this.message$inlined;
                            int iconRes = io.moreless.tide2.R.drawable.ic_emoji_hooray;
                            EmojiAlertDialogFragment dialog = EmojiAlertDialogFragment.Companion.newInstance$default(companion, dialogActivity, title, message, iconRes, null, 16, null);
                            // Ok action of the success dialog. It sets result code -1, which is
                            // RESULT_OK, and finishes, so a screen that started this one for a
                            // result sees success.
                            final class RedeemCodeActivity$submitCode$1$successBlock$1$custom$1 extends Lambda implements kotlin.jvm.functions.Function0 {
                                @Override
                                public Object invoke() {
                                    this.custom();
                                    return Unit.INSTANCE;
                                }

                                public final void custom() {
                                    RedeemCodeActivity.this.setResult(-1);
                                    RedeemCodeActivity.this.finish();
                                }

                                RedeemCodeActivity$submitCode$1$successBlock$1$custom$1() {
                                    super(0);
                                }
                            }
                            dialog.setOkAction(new RedeemCodeActivity$submitCode$1$successBlock$1$custom$1());
                            dialog.show(activity.getSupportFragmentManager(), "redeem code");
                        }

                        @Override
                        public Object invoke(Object o) {
                            this.invoke((BaseActivity)o);
                            return Unit.INSTANCE;
                        }

                        RedeemCodeActivity$submitCode$1$successBlock$1(String message) {
                            super(1);
                            this.message$inlined = message;
                        }
                    }

                    // The formatted message reaches the block through its constructor and is kept
                    // in message$inlined for when the block runs.
                    FragmentExecutor.Companion.execute(RedeemCodeActivity.this, false, new RedeemCodeActivity$submitCode$1$successBlock$1(message));
                }

                @Override
                public Object invoke(Object o) {
                    this.invoke((RedeemCodeResBody)o);
                    return Unit.INSTANCE;
                }

                RedeemCodeActivity$submitCode$1() {
                    super(1);
                }
            }
            // successUi runs the callback on the UI thread, which the dialog work inside it needs.
            KovenantUiApi.successUi(request, new RedeemCodeActivity$submitCode$1());
            final class RedeemCodeActivity$submitCode$2 extends Lambda implements Function1 {
                public final void invoke(Exception it) {
                    Activity activity = RedeemCodeActivity.this;
                    // Only a RequestErrorException carries a server error code. Any other
                    // exception leaves errorCode null and falls through to the unknown-failure
                    // text.
                    RequestErrorException requestError = it instanceof RequestErrorException ? (RequestErrorException)it : null;
                    Integer errorCode;
                    if (requestError != null) {
                        errorCode = requestError.getErrorCode();
                    } else {
                        errorCode = null;
                    }
                    // Maps the code to a message: 10001 picks the invalid-code text, 10012 the
                    // already-used text, and null or any other value the unknown-failure text.
                    String failMsg = activity.getString(errorCode == null || errorCode.intValue() != 10001
                            ? errorCode == null || errorCode.intValue() != 10012
                            ? io.moreless.tide2.R.string.redeem_dialog_message_failure_unknown
                            : io.moreless.tide2.R.string.redeem_dialog_message_failure_used
                            : io.moreless.tide2.R.string.redeem_dialog_message_failure_invalid);
                    final class RedeemCodeActivity$submitCode$2$failureBlock$1 extends Lambda implements Function1 {
                        final String failMsg$inlined;

                        public final void invoke(BaseActivity activity) {
                            EmojiAlertDialogFragment.Companion companion = EmojiAlertDialogFragment.Companion;
                            Activity dialogActivity = RedeemCodeActivity.this;
                            // Unlike the success dialog, this one gets no ok action, so nothing
                            // here sets a result or finishes the screen.
                            EmojiAlertDialogFragment.Companion.newInstance$default(companion, dialogActivity,
                                    dialogActivity.getString(io.moreless.tide2.R.string.redeem_dialog_title_failure), this.failMsg$inlined,
                                    io.moreless.tide2.R.drawable.ic_emoji_sad, null, 16, null)
                                    .show(activity.getSupportFragmentManager(), "redeem code");
                        }

                        @Override
                        public Object invoke(Object o) {
                            this.invoke((BaseActivity)o);
                            return Unit.INSTANCE;
                        }

                        RedeemCodeActivity$submitCode$2$failureBlock$1(String failMsg) {
                            super(1);
                            this.failMsg$inlined = failMsg;
                        }
                    }

                    FragmentExecutor.Companion.execute(RedeemCodeActivity.this, false, new RedeemCodeActivity$submitCode$2$failureBlock$1(failMsg));
                }

                @Override
                public Object invoke(Object o) {
                    this.invoke((Exception)o);
                    return Unit.INSTANCE;
                }

                RedeemCodeActivity$submitCode$2() {
                    super(1);
                }
            }
            // failUi receives any rejection of the same promise, so each request reaches exactly
            // one of the two callbacks.
            KovenantUiApi.failUi(request, new RedeemCodeActivity$submitCode$2());
        }
    }

    /**
     * Static entry that submits on behalf of the given activity, with the same effect as tapping
     * the submit button.
     */
    public static final void onSubmitClicked(RedeemCodeActivity activity) {
        activity.submitCode();
    }

    /**
     * Same memo as in the unsubscribe screen: the map is built on first use, and a stored null
     * reads as a miss, so that id is searched again next time. Found views stay referenced for the
     * activity's lifetime.
     */
    public View findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(i);
        if (view == null) {
            view = this.findViewById(i);
            this.viewCache.put(i, view);
        }

        return view;
    }

    // Drops a typed single space or line break
    private static final class RedeemCodeInputFilter implements InputFilter{

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Only a source equal to " " or "\n" is replaced by the empty string. Any other source
            // returns null, which InputFilter treats as keep unchanged, so a pasted "AB CD" keeps
            // its space.
            return Intrinsics.areEqual(source, " ")? "":(Intrinsics.areEqual(source, "\n")? "": (CharSequence) null);
        }

    }
}
