/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.network.base;

public class BaseBody {
}
