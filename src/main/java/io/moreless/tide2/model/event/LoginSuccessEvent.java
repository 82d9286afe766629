package io.moreless.tide2.model.event;

// 在登录成功时发出
public final class LoginSuccessEvent {

}
