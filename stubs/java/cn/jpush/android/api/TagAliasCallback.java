// Stand-in for the JPush Android client (cn.jpush.android.api), written for this project.
package cn.jpush.android.api;

import java.util.Set;

/** Result of JPushInterface.setTags: code 0 is success. */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
