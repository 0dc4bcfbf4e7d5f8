// Stand-in for the JPush SDK's alias callback: told the result code (0 = done) of setAlias.
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
