// Stand-in for the WeChat open SDK: only the members the app calls.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    /**
     * Returns text here, while the WeChat SDK's BaseReq.getType returns an int command type.
     */
    public abstract String getType();
}
