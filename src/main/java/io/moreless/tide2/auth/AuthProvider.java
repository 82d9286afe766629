/*
 * Every provider has a type string and answers queryBinding, startBinding and startLogin with a
 * Kovenant promise of an AuthResult. AuthResult has six subclasses here: Parcelable BindSuccess,
 * LoginSuccess and UnbindSuccess carrying a User, an IntentResult with a request code, a
 * FragmentResult whose action runs against a fragment, and a MessageResult. Companion.executeLogin
 * runs a Retrofit call synchronously and turns its body and Set-Cookie header into a LoginSuccess.
 */
package io.moreless.tide2.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import io.moreless.tide2.model.User;
import io.moreless.tide2.util.CookieUtilsKt;

import java.io.IOException;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import nl.komponents.kovenant.Promise;

import retrofit2.Call;
import retrofit2.Response;

public abstract class AuthProvider {
    public abstract static class AuthResult {
        public static final class BindSuccess extends AuthResult implements Parcelable {
            /**
             * Reads back exactly what writeToParcel wrote, a single User in its own parcel format.
             */
            public static final class BindSuccessCreator implements Creator {
                @Override
                public final Object createFromParcel(Parcel parcel) {
                    return new BindSuccess(((User)User.CREATOR.createFromParcel(parcel)));
                }

                @Override
                public final Object[] newArray(int size) {
                    return new BindSuccess[size];
                }
            }

            private final User user;
            public static final Creator CREATOR = new BindSuccessCreator();

            public BindSuccess(User user) {
                super();
                this.user = user;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public boolean equals(Object object) {
                if(this != object) {
                    if(object instanceof BindSuccess) {
                        BindSuccess other = (BindSuccess)object;
                        // Equality depends on the user alone.
                        return Intrinsics.areEqual(this.user, other.user) ? true : false;
                    }
                    return false;
                }
                return true;
            }

            public final User getUser() {
                return this.user;
            }

            @Override
            public int hashCode() {
                User user = this.user;
                // A null user hashes to 0, which stays consistent with equals treating two null
                // users as equal.
                return user == null ? 0 : user.hashCode();
            }

            @Override
            public String toString() {
                return "BindSuccess(user=" + this.user + ')';
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                // Only the user is written, matching what BindSuccessCreator reads; the flags
                // argument is not forwarded, and 0 is passed instead.
                this.user.writeToParcel(parcel, 0);
            }
        }

        public static final class FragmentResult extends AuthResult {
            /**
             * The receiver invokes this with a fragment to perform the next step. The
             * constructor's cast drops the wildcard so any Fragment can be passed in.
             */
            private final Function1<Fragment, Unit> fragmentAction;

            public FragmentResult(Function1<? super Fragment, Unit> fragmentAction) {
                super();
                this.fragmentAction = (Function1<Fragment, Unit>) fragmentAction;
            }

            public final Function1<Fragment, Unit> getFragmentAction() {
                return this.fragmentAction;
            }
        }

        public static final class IntentResult extends AuthResult {
            private final Intent intent;
            /**
             * Chosen by the provider; AccountBindingAuth passes 201 for both login and binding.
             */
            private final int requestCode;

            public IntentResult(Intent intent, int requestCode) {
                super();
                this.intent = intent;
                this.requestCode = requestCode;
            }

            public final Intent getIntent() {
                return this.intent;
            }

            public final int getRequestCode() {
                return this.requestCode;
            }
        }

        public static final class LoginSuccess extends AuthResult implements Parcelable {
            public static final class LoginSuccessCreator implements Creator {
                @Override
                public final Object createFromParcel(Parcel parcel) {
                    // Reads in writeToParcel order, the user first and then the cookie string.
                    return new LoginSuccess(((User)User.CREATOR.createFromParcel(parcel)), parcel.readString());
                }

                @Override
                public final Object[] newArray(int size) {
                    return new LoginSuccess[size];
                }
            }

            /**
             * Holds the Set-Cookie header value that executeLogin takes from the login response.
             */
            private final String cookies;
            private final User user;
            public static final Creator CREATOR = new LoginSuccessCreator();

            public LoginSuccess(User user, String cookies) {
                super();
                this.user = user;
                this.cookies = cookies;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public boolean equals(Object object) {
                if(this != object) {
                    if(object instanceof LoginSuccess) {
                        LoginSuccess other = (LoginSuccess)object;
                        return Intrinsics.areEqual(this.user, other.user) && Intrinsics.areEqual(this.cookies, other.cookies) ? true : false;
                    }
                    return false;
                }
                return true;
            }

            public final String getCookies() {
                return this.cookies;
            }

            public final User getUser() {
                return this.user;
            }

            @Override
            public int hashCode() {
                User user = this.user;
                int cookiesHash = 0;
                // Computed as 31 times the user hash plus the cookies hash, with null counting as
                // 0; a user hash of 2 and a cookies hash of 5 give 62 + 5 = 67.
                int userHash = (user == null ? 0 : user.hashCode()) * 0x1F;
                String cookies = this.cookies;
                if(cookies != null) {
                    cookiesHash = cookies.hashCode();
                }
                return userHash + cookiesHash;
            }

            @Override
            public String toString() {
                return "LoginSuccess(user=" + this.user + ", cookies=" + this.cookies + ')';
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                this.user.writeToParcel(parcel, 0);
                // Must follow the user, because LoginSuccessCreator reads the string after the
                // User.
                parcel.writeString(this.cookies);
            }
        }

        public static final class MessageResult extends AuthResult {
            private final String message;

            public MessageResult(String message) {
                super();
                this.message = message;
            }

            /**
             * Stands in for a default argument: when bit 0 of mask is set, the message parameter
             * is ignored and the empty default is used. Mask 1 therefore ignores the argument,
             * while mask 0 keeps it; the marker is unused.
             */
            public MessageResult(String message, int mask, DefaultConstructorMarker marker) {
                this((mask & 1) != 0 ? "" : message);
            }

            public final String getMessage() {
                return this.message;
            }

            public MessageResult() {
                // Passes mask 1, so the bridge constructor replaces the null argument with the
                // empty default.
                this(null, 1, null);
            }
        }

        public static final class UnbindSuccess extends AuthResult implements Parcelable {
            public static final class UnbindSuccessCreator implements Creator {
                @Override
                public final Object createFromParcel(Parcel parcel) {
                    // Mirrors writeToParcel, which writes only the user.
                    return new UnbindSuccess(((User)User.CREATOR.createFromParcel(parcel)));
                }

                @Override
                public final Object[] newArray(int size) {
                    return new UnbindSuccess[size];
                }
            }

            private final User user;
            public static final Creator CREATOR = new UnbindSuccessCreator();

            public UnbindSuccess(User user) {
                super();
                this.user = user;
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public boolean equals(Object object) {
                if(this != object) {
                    if(object instanceof UnbindSuccess) {
                        UnbindSuccess other = (UnbindSuccess)object;
                        return Intrinsics.areEqual(this.user, other.user) ? true : false;
                    }
                    return false;
                }
                return true;
            }

            public final User getUser() {
                return this.user;
            }

            @Override
            public int hashCode() {
                User user = this.user;
                return user == null ? 0 : user.hashCode();
            }

            @Override
            public String toString() {
                return "UnbindSuccess(user=" + this.user + ')';
            }

            @Override
            public void writeToParcel(Parcel parcel, int flags) {
                // As in BindSuccess, the parcel holds only the user, and 0 is passed in place of
                // flags.
                this.user.writeToParcel(parcel, 0);
            }
        }

        private AuthResult() {
        }

        /**
         * Ignores its argument and forwards to the private constructor.
         */
        public AuthResult(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion companion = new Companion(null);
    /**
     * Fixed at construction; PhoneRegisterAuth compares it when its action runs to choose a
     * screen.
     */
    private final String type;

    public AuthProvider(String type) {
        this.type = type;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * Implementations in this package that don't support an operation return a failed promise of
     * UnsupportedOperationException instead of throwing.
     */
    public abstract Promise<AuthResult, Exception> queryBinding(Context context);

    public abstract Promise<AuthResult, Exception> startBinding(Context context);

    public abstract Promise<AuthResult, Exception> startLogin(Context context);

    public static final class Companion {
        private Companion() {
        }

        // Runs the login call and pairs the returned user with the session cookies of the response.
        public final AuthResult executeLogin(Call<User> call) throws IOException {
            // Runs the request synchronously on the calling thread; an IOException from the
            // network reaches the caller through the throws clause.
            Response<User> response = call.execute();
            User user = app.net.call.ResponseHelper.requireBody(response);
            String cookies = CookieUtilsKt.getSetCookieHeader(response);
            // Throws if getSetCookieHeader returned null, so a LoginSuccess built here never holds
            // null cookies.
            Intrinsics.checkNotNull(cookies);
            return new AuthResult.LoginSuccess(user, cookies);
        }

        public Companion(DefaultConstructorMarker marker) {
            // Ignores the marker and forwards to the private constructor; the static companion
            // field is built this way.
            this();
        }
    }
}
