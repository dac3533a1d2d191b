/*
 * Callback carrying two badge counts; MainActivity implements it to update both of its tab badges.
 */
package com.lannorex.app.interfaces;

public interface RedNumInterface {
    void getRedNum(int sNum,int mNum);
}
