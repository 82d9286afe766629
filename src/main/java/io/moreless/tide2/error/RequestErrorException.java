/*
 * Checked exception pairing an HTTP status with a RequestError. The error's toString becomes the
 * message, so the error must not be null.
 */
package io.moreless.tide2.error;

import io.moreless.tide2.model.RequestError;

public final class RequestErrorException extends Exception {
  private final int httpStatus;
  private final RequestError error;

  public RequestErrorException(int httpStatus, RequestError error) {
    super(error.toString());
    this.httpStatus = httpStatus;
    this.error = error;
  }

  public final RequestError getError() {
    return error;
  }

  public final int getErrorCode() {
    return error.getCode();
  }

  public int getHttpStatus() {
    return httpStatus;
  }
}
