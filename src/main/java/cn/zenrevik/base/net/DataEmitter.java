package cn.zenrevik.base.net;

import cn.zenrevik.base.net.callback.DataListener;

/**
 * A source of incoming data, handed to its DataListener with each chunk.
 */
public interface DataEmitter {
    void setDataListener(DataListener listener);
}
