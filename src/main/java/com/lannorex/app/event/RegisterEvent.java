package com.lannorex.app.event;

/*注册成功后显示角标*/
public class RegisterEvent {
}
