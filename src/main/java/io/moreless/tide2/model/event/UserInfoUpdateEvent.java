package io.moreless.tide2.model.event;

// 用户信息更新以后触发的
public final class UserInfoUpdateEvent {

}
