package cn.zenrevik.core.messagemgr;

/**
 * Marker of every observer interface; MessageManager attaches and notifies observers by this type.
 */
public interface IObserverBase {
}
