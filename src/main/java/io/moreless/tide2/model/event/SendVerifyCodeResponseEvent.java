/*
 * Has no fields, so receivers can match it only by type.
 */
package io.moreless.tide2.model.event;

public final class SendVerifyCodeResponseEvent {
}
