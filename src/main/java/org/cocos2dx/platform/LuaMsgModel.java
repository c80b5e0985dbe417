package org.cocos2dx.platform;

/**
 * One message from Lua, as the hooks get it: its id, the Lua callback handle and the args string.
 */
public class LuaMsgModel {
    public final int msgId;
    public final int callback;
    public final String args;

    public LuaMsgModel(int msgId, int callback, String args) {
        this.msgId = msgId;
        this.callback = callback;
        this.args = args;
    }
}
