/*
 * IOException that carries only a text message.
 */
package io.moreless.tide2.error;

import java.io.IOException;

public final class MessageException extends IOException {
  public MessageException(String message) {
    super(message);
  }
}
