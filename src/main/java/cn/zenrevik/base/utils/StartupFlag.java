package cn.zenrevik.base.utils;

public final class StartupFlag
{
    /** The ready flag. */
    private static boolean ready = true;

    /**
     * Gets the ready flag.
     *
     * @return the ready flag
     */
    public static boolean getReady()
    {
        return ready;
    }

    /**
     * Mark ready.
     */
    public static void markReady()
    {
        ready = true;
    }
}
