/*
 * Declares one callback, addImg, that receives an int position.
 */
package com.lannorex.app.interfaces;

public interface PhotoInterface {

    void addImg(int position);

}
