/*
 * Turns Retrofit responses into bodies or exceptions. execute runs a call and passes the response
 * to requireBody, which returns the body or throws the exception that createError builds.
 * createError prefers a RequestErrorException built from a parsed error body and falls back to an
 * HttpStatusException carrying the status code. Every method routes throwables through
 * sneakyThrow, so checked exceptions, such as an IOException from the network, reach callers
 * without throws clauses.
 */
package app.net.call;

import io.moreless.tide2.download.JsonConfig;
import io.moreless.tide2.error.HttpStatusException;
import io.moreless.tide2.error.RequestErrorException;
import io.moreless.tide2.model.RequestError;

import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonEncodingException;

import retrofit2.Call;
import retrofit2.Response;

import okhttp3.ResponseBody;

public final class ResponseHelper {

    public static final <T> T requireBody(Response<T> response) {
        try {
            T body = response.body();
            if (body == null) {
                // A null body, as Retrofit gives on an error status, is turned into an exception
                // instead of being returned.
                throw createError(response);
            }
            return body;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /** Runs the call and returns its body as requireBody does; checked exceptions pass through undeclared. */
    public static final <T> T execute(Call<T> call) {
        try {
            return requireBody(call.execute());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final Exception createError(Response<?> response) {
        try {
            ResponseBody errorBody = response.errorBody();
            if (errorBody != null) {
                RequestError error = null;
                try {
                    error = (RequestError) JsonConfig.INSTANCE.getMoshi().adapter(RequestError.class).fromJson(errorBody.string());
                } catch (JsonEncodingException | JsonDataException ignored) {
                }
                if (error != null) {
                    return new RequestErrorException(response.code(), error);
                }
            }

            return new HttpStatusException(response.code());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
