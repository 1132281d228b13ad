/*
 * Empty interface: it declares no methods, so implementers need supply nothing.
 */
package cn.zenrevik.base.uilib;

public abstract interface DialogCallback
{
}
