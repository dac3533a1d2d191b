/*
 * Declares one no-argument callback, getMEsssageNum, that returns nothing.
 */
package com.lannorex.app.interfaces;

public interface MessageInterface {
    void getMEsssageNum();
}
