package io.moreless.tide2.model.event;

/**
 * 购买成功后发出
 */

public final class ConsumePayEvent {

}
