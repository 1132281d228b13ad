/*
 * Interface with no methods. KwRelativeLayout stores one but has nothing to call on it.
 */
package cn.zenrevik.base.uilib;

public interface DispatchTouchEventListener {

}
