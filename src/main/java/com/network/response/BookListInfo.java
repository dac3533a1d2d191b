/*
 * Empty class that declares no fields or methods.
 */
package com.network.response;

public class BookListInfo {

}
