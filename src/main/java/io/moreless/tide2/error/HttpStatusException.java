/*
 * IOException carrying an HTTP status code; status 404, for example, gives the message "HTTP 404".
 */
package io.moreless.tide2.error;

import java.io.IOException;

public final class HttpStatusException extends IOException {
  private final int statusCode;

  public HttpStatusException(int statusCode) {
    super("HTTP " + statusCode);
    this.statusCode = statusCode;
  }

  public final int getStatusCode() {
    return statusCode;
  }
}
