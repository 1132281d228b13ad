/*
 * Lifecycle contract: modules are initialized once, then released at shutdown.
 */
package cn.zenrevik.core.modulemgr;

public interface IModuleBase {
	public void init();
	public void release();
}
