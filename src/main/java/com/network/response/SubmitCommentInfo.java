/*
 * Response model with a single public comment string and no behaviour.
 */
package com.network.response;

public class SubmitCommentInfo {
    public String comment;
}
