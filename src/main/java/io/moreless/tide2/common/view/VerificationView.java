/*
 * Four-box code entry: each box holds one character, typing moves focus to the next box, and key
 * code 67 in an empty box clears the box before it and moves focus back. When the last box gets a
 * character and the four boxes hold four characters together, the onInputDone callback runs. Box
 * views are looked up once and kept in viewCache, and lastKeyTime spaces out key handling across
 * boxes 2 to 4.
 */
package io.moreless.tide2.common.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;

import io.moreless.tide2.R;
import io.moreless.tide2.util.InputMethodUtilsKt;
import io.moreless.tide2.widget.TextWatcherCompat;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class VerificationView extends ConstraintLayout implements View.OnKeyListener {
    /**
     * Wall-clock milliseconds of the last key event that passed the 100 ms check in onKey.
     */
    private long lastKeyTime;
    /**
     * May be null; the last box's watcher then does nothing on completion.
     */
    private Function0<Unit> onInputDone;
    /**
     * Created on first use; maps view ids to the views found by findViewById.
     */
    private HashMap viewCache;

    public VerificationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The boxes must be inflated into this layout first, because every findCachedView call
        // below looks them up.
        LayoutInflater.from(context).inflate(R.layout.view_verification, this);

        ((AppCompatEditText) findCachedView(R.id.codeEdt1))
                .addTextChangedListener(new TextWatcherCompat() {
                    public void afterTextChanged(Editable s) {
                        // A second character in a filled box drops the older one and keeps the
                        // newest: "3" followed by typing 7 gives "37", trimmed to "7". Only a
                        // length of exactly 2 is trimmed, so longer pasted text stays and focus
                        // does not move.
                        if (s.length() == 2) {
                            s.delete(0, 1);
                        }
                        if (s.length() == 1) {
                            // A trim re-enters this watcher, so focus may be requested twice; both
                            // requests target the same box.
                            findCachedView(R.id.codeEdt2).requestFocus();
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        TextWatcherCompat.DefaultImpls.beforeTextChanged(this, s, start, count, after);
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        TextWatcherCompat.DefaultImpls.onTextChanged(this, s, start, before, count);
                    }
                });

        ((AppCompatEditText) findCachedView(R.id.codeEdt2))
                .addTextChangedListener(new TextWatcherCompat() {
                    public void afterTextChanged(Editable s) {
                        if (s.length() == 2) {
                            s.delete(0, 1);
                        }
                        if (s.length() == 1) {
                            findCachedView(R.id.codeEdt3).requestFocus();
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        TextWatcherCompat.DefaultImpls.beforeTextChanged(this, s, start, count, after);
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        TextWatcherCompat.DefaultImpls.onTextChanged(this, s, start, before, count);
                    }
                });
        ((AppCompatEditText) findCachedView(R.id.codeEdt3))
                .addTextChangedListener(new TextWatcherCompat() {
                    public void afterTextChanged(Editable s) {
                        if (s.length() == 2) {
                            s.delete(0, 1);
                        }
                        if (s.length() == 1) {
                            findCachedView(R.id.codeEdt4).requestFocus();
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        TextWatcherCompat.DefaultImpls.beforeTextChanged(this, s, start, count, after);
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        TextWatcherCompat.DefaultImpls.onTextChanged(this, s, start, before, count);
                    }
                });
        ((AppCompatEditText) findCachedView(R.id.codeEdt4))
                .addTextChangedListener(new TextWatcherCompat() {
                    public void afterTextChanged(Editable s) {
                        if (s.length() == 2) {
                            s.delete(0, 1);
                        }
                        // All boxes must be filled: "1", "2", "" and "7" join to "127", length 3,
                        // so nothing runs until box 3 gets a character.
                        if (s.length() == 1 && VerificationView.this.getText().length() == 4) {
                            Function0<Unit> peekOnInputDone = VerificationView.this.onInputDone;
                            if (peekOnInputDone != null) {
                                Unit unit = (Unit) peekOnInputDone.invoke();
                            }
                        }
                    }

                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        TextWatcherCompat.DefaultImpls.beforeTextChanged(this, s, start, count, after);
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        TextWatcherCompat.DefaultImpls.onTextChanged(this, s, start, before, count);
                    }
                });

        // Box 1 gets no key listener, since it has no box before it.
        findCachedView(R.id.codeEdt2).setOnKeyListener(this);
        findCachedView(R.id.codeEdt3).setOnKeyListener(this);
        findCachedView(R.id.codeEdt4).setOnKeyListener(this);
    }

    /**
     * Static accessor returning the callback, which may be null.
     */
    public static final Function0 peekOnInputDone(VerificationView verificationView) {
        return verificationView.onInputDone;
    }

    /**
     * Joins the four boxes from first to last; empty boxes add nothing, so the length counts
     * filled characters.
     */
    public final String getText() {
        return "" +
                ((AppCompatEditText) findCachedView(R.id.codeEdt1)).getText() +
                ((AppCompatEditText) findCachedView(R.id.codeEdt2)).getText() +
                ((AppCompatEditText) findCachedView(R.id.codeEdt3)).getText() +
                ((AppCompatEditText) findCachedView(R.id.codeEdt4)).getText();
    }

    public final void clearCodes() {
        ((AppCompatEditText) findCachedView(R.id.codeEdt1)).setText("");
        ((AppCompatEditText) findCachedView(R.id.codeEdt2)).setText("");
        ((AppCompatEditText) findCachedView(R.id.codeEdt3)).setText("");
        ((AppCompatEditText) findCachedView(R.id.codeEdt4)).setText("");
        // Focus moves last, after the watchers have seen each box emptied; at length 0 they
        // neither move focus nor run the callback.
        findCachedView(R.id.codeEdt1).requestFocus();
    }

    public final void focusFirstCode() {
        // Passes box 1 to the shared keyboard helper.
        InputMethodUtilsKt.showKeyboard((AppCompatEditText) findCachedView(R.id.codeEdt1));
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Events within 100 ms of the last accepted one return false and do nothing: with one
        // accepted at 1000, an event at 1050 is ignored and one at 1120 is accepted. lastKeyTime
        // advances for every accepted event, even one that ends up returning false.
        if (System.currentTimeMillis() - this.lastKeyTime < 100) {
            return false;
        }
        this.lastKeyTime = System.currentTimeMillis();
        if (Intrinsics.areEqual(v, (AppCompatEditText) findCachedView(R.id.codeEdt2))) {
            // Key code 67 on an empty box 2 clears box 1, focuses it and consumes the key; any
            // other key, or a box that is not empty, falls through to default handling.
            if (keyCode == 67 && String.valueOf(((AppCompatEditText) findCachedView(R.id.codeEdt2)).getText()).length() == 0) {
                ((AppCompatEditText) findCachedView(R.id.codeEdt1)).setText(null);
                findCachedView(R.id.codeEdt1).requestFocus();
                return true;
            }
            return false;
        } else if (Intrinsics.areEqual(v, (AppCompatEditText) findCachedView(R.id.codeEdt3))) {
            // Same step one box back, from box 3 to box 2.
            if (keyCode == 67 && String.valueOf(((AppCompatEditText) findCachedView(R.id.codeEdt3)).getText()).length() == 0) {
                ((AppCompatEditText) findCachedView(R.id.codeEdt2)).setText(null);
                findCachedView(R.id.codeEdt2).requestFocus();
                return true;
            }
            return false;
        } else if (Intrinsics.areEqual(v, (AppCompatEditText) findCachedView(R.id.codeEdt4))) {
            // Same step from box 4 to box 3.
            if (keyCode == 67 && String.valueOf(((AppCompatEditText) findCachedView(R.id.codeEdt4)).getText()).length() == 0) {
                ((AppCompatEditText) findCachedView(R.id.codeEdt3)).setText(null);
                findCachedView(R.id.codeEdt3).requestFocus();
                return true;
            }
            return false;
        } else {
            // Key events from any other view are consumed here.
            return true;
        }
    }

    public final void setOnInputDoneClick(Function0<Unit> action) {
        // Replaces any earlier callback; null stops the completion call.
        this.onInputDone = action;
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // A null lookup is stored but reads back as a miss, so an id with no view is searched for
        // again on each call.
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }
}
