/*
 * Two integer constants, 1 and 2, for telling adapter row types apart.
 */
package com.lannorex.app.config;

public interface IAdapterViewType {
    int TYPE_ONE = 1;
    int TYPE_TWO = 2;
}
