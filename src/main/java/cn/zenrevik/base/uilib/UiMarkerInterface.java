/*
 * Interface with no methods, usable only as a type marker.
 */
package cn.zenrevik.base.uilib;

public interface UiMarkerInterface {
}
