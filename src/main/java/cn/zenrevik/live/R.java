package cn.zenrevik.live;

public final class R {
}
