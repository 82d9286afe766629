/*
 * Retrofit converter that closes the response body without reading it and returns Kotlin's Unit,
 * for calls whose body is not needed.
 */
package app.net.convert;

import kotlin.Unit;

import retrofit2.Converter;

import okhttp3.ResponseBody;

public final class BodyDiscardConverter implements Converter {

    public static final BodyDiscardConverter INSTANCE = new BodyDiscardConverter();

    private BodyDiscardConverter() {}

    @Override
    public Object convert(Object value) {
        discard((ResponseBody) value);
        return Unit.INSTANCE;
    }

    public void discard(ResponseBody value) {
        value.close();
    }
}
