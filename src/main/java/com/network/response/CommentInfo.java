/*
 * A stored comment: its text and its star level.
 */
package com.network.response;

public class CommentInfo {
    public String content;
    public int starLevel;
}
