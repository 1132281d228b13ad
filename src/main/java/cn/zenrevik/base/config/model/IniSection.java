/*
 * Keeps a section's entries in a lazily created map keyed by the lower-cased entry key, so lookups
 * ignore case: getOrCreateEntry("Host") and getEntry("HOST") reach the same entry.
 */
package cn.zenrevik.base.config.model;

import android.annotation.SuppressLint;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("DefaultLocale")
public final class IniSection
{
  private Map entries = null;
  private String name;
  private final ConfigBase owner;

  public IniSection(ConfigBase c, String name)
  {
    this.owner = c;
    this.name = name;
  }

  public final IniEntry getEntry(String key)
  {
    if ((this.entries != null) && (this.entries.size() > 0))
      return (IniEntry)this.entries.get(key.toLowerCase());
    return null;
  }

  /**
   * Returns null before the first getOrCreateEntry call, while isEmpty reports true in that state.
   */
  public final Map getEntries()
  {
    return this.entries;
  }

  public final IniEntry getOrCreateEntry(String key)
  {
    IniEntry entry = null;

    if (this.entries != null)
      entry = (IniEntry)this.entries.get(key.toLowerCase());
    else
      this.entries = new HashMap();
    if (entry == null)
    {
    	entry = new IniEntry(this, key.toLowerCase());
      this.entries.put(key.toLowerCase(), entry);
    }
    return entry;
  }

  public final boolean isEmpty()
  {
    if (this.entries != null)
      return this.entries.isEmpty();
    return true;
  }
}
