/*
 * Comment submission holding free text, an id and a starLevel. The sample uses id 9 and starLevel
 * 5.
 */
package com.network.body;

public class SubmitCommentBody {
    /**
     * content : 很好很好😀😀😀😀🐘🦍🦽😍🤣😯lui😀😍😀😀😀😀😀😎😟🐏
     * id : 9
     * starLevel : 5
     */

    public String content;
    public int id;
    public int starLevel;

    public SubmitCommentBody(String content, int id, int starLevel) {
        this.content = content;
        this.id = id;
        this.starLevel = starLevel;
    }
}
