/*
 * Callback that receives each DataBuffer together with the DataEmitter that produced it.
 */
package cn.zenrevik.base.net.callback;

import cn.zenrevik.base.net.DataBuffer;
import cn.zenrevik.base.net.DataEmitter;

public interface DataListener {
    public void onDataAvailable(DataEmitter emitter, DataBuffer bb);
}
