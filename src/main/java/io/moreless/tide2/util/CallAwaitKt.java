package io.moreless.tide2.util;

import app.net.call.ResponseHelper;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CallAwaitKt {
  /**
   * Enqueues the call; resolves with the status code when it is 204, otherwise rejects.
   */
  public static final <T extends Object> nl.komponents.kovenant.Promise<Integer, Exception> executeForStatus(final Call<T> $this$executeForStatus) {
    final nl.komponents.kovenant.Deferred _deferred = nl.komponents.kovenant.KovenantApi.deferred(nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    $this$executeForStatus.enqueue(new Callback<T>() {
      @Override
      public void onFailure(Call<T> call, Throwable t) {
        // Non-Exception throwables such as Errors are wrapped, so the rejection type stays
        // Exception.
        if ((t instanceof Exception)) {
          _deferred.reject((Exception) t);
        }
        else {
          _deferred.reject(new Exception(t));
        }
      }

      @Override
      public void onResponse(Call<T> call, Response<T> response) {
        if (response.code() == 204) {
          _deferred.resolve(response.code());
        }
        else {
          _deferred.reject(ResponseHelper.createError(response));
        }
      }
    });
    return _deferred.getPromise();
  }

  /**
   * Enqueues the call; resolves with the response body, or rejects when the request fails or the
   * body cannot be taken from the response.
   */
  public static final <T extends Object> nl.komponents.kovenant.Promise<T, Exception> executeForBody(final Call<T> $this$executeForBody) {
    final nl.komponents.kovenant.Deferred _deferred = nl.komponents.kovenant.KovenantApi.deferred(nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    $this$executeForBody.enqueue(new Callback<T>() {
      @Override
      public void onFailure(Call<T> call, Throwable t) {
        if ((t instanceof Exception)) {
          _deferred.reject((Exception) t);
        }
        else {
          _deferred.reject(new Exception(t));
        }
      }

      @Override
      public void onResponse(Call<T> call, Response<T> response) {
        try {
          // bodyOrThrow throws for responses without a usable body, and the catch turns that into
          // a rejection.
          _deferred.resolve(ResponseHelper.requireBody(response));
        }
        catch (Exception e) {
          _deferred.reject(e);
        }
      }
    });
    return _deferred.getPromise();
  }

  /**
   * Enqueues the call; resolves with the response when it is successful, otherwise rejects.
   */
  public static final <T extends Object> nl.komponents.kovenant.Promise<Response<T>, Exception> executeForResponse(final Call<T> $this$executeForResponse) {
    final nl.komponents.kovenant.Deferred _deferred = nl.komponents.kovenant.KovenantApi.deferred(nl.komponents.kovenant.Kovenant.INSTANCE.getContext());
    $this$executeForResponse.enqueue(new Callback<T>() {
      @Override
      public void onFailure(Call<T> call, Throwable t) {
        if ((t instanceof Exception)) {
          _deferred.reject((Exception) t);
        }
        else {
          _deferred.reject(new Exception(t));
        }
      }

      @Override
      public void onResponse(Call<T> call, Response<T> response) {
        // isSuccessful covers codes 200 to 299. Other codes are turned into exceptions by
        // ResponseUtils.
        if (response.isSuccessful()) {
          _deferred.resolve(response);
        }
        else {
          _deferred.reject(ResponseHelper.createError(response));
        }
      }
    });
    return _deferred.getPromise();
  }
}
