/*
 * Holds one list of photo strings.
 */
package com.network.response;

import java.util.ArrayList;

public class PhotoInfo  {

    public ArrayList<String> list;


}
