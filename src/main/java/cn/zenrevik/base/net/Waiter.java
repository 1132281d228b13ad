package cn.zenrevik.base.net;

import java.util.concurrent.Semaphore;

/**
 * A semaphore with no permits at first: acquire waits until another thread releases.
 */
public class Waiter extends Semaphore {
    public Waiter() {
        super(0);
    }
}
