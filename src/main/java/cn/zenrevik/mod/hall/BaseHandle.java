/*
 * Base for hall handlers that turn raw response bytes into a list for the caller to use.
 */
package cn.zenrevik.mod.hall;

import java.util.ArrayList;

public abstract class BaseHandle {
	
	abstract public ArrayList  parseResult(byte[] responData);
	abstract protected void handleError();

}
