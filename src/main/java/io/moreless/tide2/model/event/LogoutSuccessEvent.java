/*
 * Carries no fields, so receivers can tell it apart only by type.
 */
package io.moreless.tide2.model.event;

public final class LogoutSuccessEvent {

}
