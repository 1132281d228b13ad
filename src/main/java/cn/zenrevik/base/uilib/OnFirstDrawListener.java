/*
 * Callback interface with one no-argument method that returns nothing.
 */
package cn.zenrevik.base.uilib;

public interface OnFirstDrawListener {
    
    public void onFirstDraw();
}
