package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for the JPush SDK: the answer to setAliasAndTags (code 0 = done). */
public interface TagAliasCallback {
    void gotResult(int code, String alias, Set<String> tags);
}
