/*
 * Feedback request wrapping one text field, which is set only through the constructor.
 */
package com.network.body;

public class FeedBackBody {
    private String ideaContent;

    public FeedBackBody(String ideaContent) {
        this.ideaContent = ideaContent;
    }
}
