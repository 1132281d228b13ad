/*
 * Models one key and value line of an INI section, with an optional comment, and renders it as
 * text through toString.
 */
package cn.zenrevik.base.config.model;

import android.text.TextUtils;

final class IniEntry
{
  private final IniSection owner;
  private String key;
  private String value;
  private String comment;

  IniEntry(IniSection owner, String key)
  {
    this.owner = owner;
    this.key = key;
    this.value = null;
    this.comment = null;
  }

  public final String getValue()
  {
    return this.value;
  }

  public final void setValue(String value)
  {
    this.value = value;
  }

  public final void setComment(String comment)
  {
    this.comment = comment;
  }

  @Override
  public final String toString()
  {
    StringBuilder builder = new StringBuilder();

    // Each comment line becomes its own line starting with # and ending in CRLF, placed before the
    // key line; the key line itself gets no line ending, and an empty value leaves the key
    // followed by the spaced equals sign.
    if (!TextUtils.isEmpty(this.comment))
    {
      // The pattern splits on LF or CRLF, so a comment with a CRLF in the middle becomes two #
      // lines; trailing empty lines are dropped by split and a lone CR stays inside a line.
      String[] lines = this.comment.split("\\n|\\r\\n");
      for (int i = 0; i < lines.length; i++)
      {
        builder.append("#");
        builder.append(lines[i]);
        builder.append("\r\n");
      }
    }
    builder.append(this.key);
    builder.append("  =  ");
    if (!TextUtils.isEmpty(this.value))
      builder.append(this.value);
    return builder.toString();
  }
}
