/*
 * Declares two callbacks: getCheck receives an int, and setFlagAll takes nothing.
 */
package com.lannorex.app.interfaces;

public interface AllCheckInterface {
    void getCheck(int num);
    void setFlagAll();
}
