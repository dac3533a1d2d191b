package com.lannorex.app.event;

/*登录成功后显示角标*/
public class LoginEvent {
}
