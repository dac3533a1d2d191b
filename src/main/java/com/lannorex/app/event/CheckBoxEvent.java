package com.lannorex.app.event;

public class CheckBoxEvent {
    /*****
     * true   显示CheckBox
     * false  隐藏CheckBox
     * */
    public boolean flag;
}
