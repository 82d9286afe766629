/*
 * Turns an exception into user-facing text by its type. A request error uses the server message,
 * then the exception message, then an empty string. An HTTP status error becomes "Error" plus the
 * code, and an IOException or any other exception maps to a string resource.
 */
package io.moreless.tide2.util2;

import android.content.Context;

import io.moreless.tide2.R;
import java.io.IOException;

import io.moreless.tide2.error.HttpStatusException;
import io.moreless.tide2.error.RequestErrorException;

public final class ExceptionMessages {
   public static final String getErrorMessage(Exception exception, Context context) {
      boolean isRequestError = exception instanceof RequestErrorException;
      String message;
      if(isRequestError) {
         String errorMessage = ((RequestErrorException)exception).getError().getMsg();
         message = errorMessage;
         if(errorMessage == null) {
            errorMessage = exception.getMessage();
            message = "";
            if(errorMessage != null) {
               message = errorMessage;
            }
         }
      } else if(exception instanceof HttpStatusException) {
         // Status 404 gives "Error 404". The branches are tested in order, so an exception
         // matching an earlier type never reaches a later one.
         StringBuilder builder = new StringBuilder();
         builder.append("Error ");
         builder.append(((HttpStatusException)exception).getStatusCode());
         message = builder.toString();
      } else if(exception instanceof IOException) {
         message = context.getString(R.string.message_error_network_failure);
      } else {
         message = context.getString(R.string.message_error_unknown);
      }

      return message;
   }
}
