/*
 * Lets code that uses KwRelativeLayout make it take touch events away from its children.
 */
package cn.zenrevik.base.uilib;

public interface InterceptTouchEventListener {
	boolean shouldIntercept();
}
