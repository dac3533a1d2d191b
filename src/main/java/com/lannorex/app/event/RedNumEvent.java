package com.lannorex.app.event;

//购物车角标事件
public class RedNumEvent {
}
