/*
 * Reads and writes INI-style text made of bracketed section names, name=value entries, and #
 * comments that attach to the next entry. load merges parsed lines into the sections map, creating
 * sections on demand, and takes the app name and vendor from header comment lines. save writes a
 * boxed header from those two fields, then every section with its entries. getValue is the lookup
 * ConfigManager queries, and a fresh instance has no sections until load creates one.
 */
package cn.zenrevik.base.config.model;

import cn.zenrevik.base.log.KuwoLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public final class ConfigFile extends ConfigBase {
    private boolean dirty = false;
    /**
     * Created lazily by getOrCreateSection and null, not empty, until the first section exists;
     * getValue, getSectionCount and save each check for that. It is built on HashMap, so the saved
     * section order need not match the load order.
     */
    private Map sections = null;

    public ConfigFile() {
        super("kwlive for android", "www.zenrevik.cn");
    }

    private IniSection getOrCreateSection(String sectionName) {
        IniSection section = null;
        // The first call only creates the map and leaves section null, so the section is then
        // created below.
        if (sections == null) {
            sections = Collections.synchronizedMap(new HashMap());
        } else {
            section = (IniSection) sections.get(sectionName);
        }
        if (section == null) {
            section = new IniSection(this, sectionName);
            sections.put(sectionName, section);
        }
        return section;
    }

    /**
     * Returns false without writing anything when no section exists. Closing the writers also
     * closes os, which does no harm to the ByteArrayOutputStream that ConfigManager passes in.
     */
    public final synchronized boolean save(OutputStream os) {
        boolean ret = false;
        if (sections != null)
            try {
                OutputStreamWriter out = new OutputStreamWriter(os, "utf-8");
                PrintWriter pw = new PrintWriter(out);
                try {
                    // The header is written when either field is set; a null field prints just its
                    // label.
                    if ((getAppName() != null) || (getVendor() != null)) {
                        String border = "#############################################";
                        int nLen = border.length();
                        pw.println(border);
                        pw.print("#");
                        // Prints 43 spaces between two #, giving a blank framed row above and
                        // below the text rows.
                        pw.print(border.substring(1, nLen - 1).replace("#", " "));
                        pw.println("#");
                        StringBuilder sb = new StringBuilder();
                        sb.append("Application: ");
                        if (getAppName() != null) {
                            sb.append(getAppName());
                        }
                        // Each header row is 45 wide: "#", 7 spaces, text, padding, "#". Example:
                        // "Application: kwlive for android" is 31 chars, so the padding is 44-39 =
                        // 5. Text over 36 chars gets no padding.
                        int len = sb.length();
                        pw.print("#");
                        pw.print(border.substring(1, 8).replace("#", " "));
                        pw.print(sb.toString());
                        pw.print(border.substring(Math.min(8 + len, nLen - 1), nLen - 1).replace("#", " "));
                        pw.println("#");
                        sb = new StringBuilder();
                        sb.append("Vendor: ");
                        if (getVendor() != null) {
                            sb.append(getVendor());
                        }
                        len = sb.length();
                        pw.print("#");
                        pw.print(border.substring(1, 8).replace("#", " "));
                        pw.print(sb.toString());
                        pw.print(border.substring(Math.min(8 + len, nLen - 1), nLen - 1).replace("#", " "));
                        pw.println("#");
                        pw.print("#");
                        pw.print(border.substring(1, nLen - 1).replace("#", " "));
                        pw.println("#");
                        pw.println(border);
                    }
                    Iterator i = sections.entrySet().iterator();

                    while (i.hasNext()) {
                        Map.Entry ee = (Map.Entry) i.next();
                        String sectionName = (String) ee.getKey();
                        pw.print("[");
                        pw.print(sectionName);
                        pw.println("]");
                        IniSection section = (IniSection) ee.getValue();
                        // An empty section still gets its [name] line and a blank separator, so
                        // load recreates it.
                        if (!section.isEmpty()) {
                            Set entries = section.getEntries().entrySet();
                            for (Iterator iterator = entries.iterator(); iterator.hasNext(); ) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                IniEntry iniEntry = (IniEntry) entry.getValue();
                                pw.println(iniEntry.toString());
                            }
                        }
                        pw.println();
                        pw.flush();
                    }
                    ret = true;
                } catch (Exception e) {
                    KuwoLog.logThrowable("BaseConfig", e);
                } finally {
                    try {
                        pw.close();
                    } catch (Exception e) {
                        KuwoLog.logThrowable("BaseConfig", e);
                    }
                    try {
                        out.close();
                    } catch (Exception e) {
                        KuwoLog.logThrowable("BaseConfig", e);
                    }
                }
            } catch (UnsupportedEncodingException localUnsupportedEncodingException) {
            }
        return ret;
    }

    public final String getValue(String sectionName, String entryName) {
        String ret = null;
        // Returns null for a missing section, entry or value; ConfigManager treats null as absent
        // and falls back to preferences.
        if ((sections != null) && (sections.size() != 0)) {
            IniSection section = (IniSection) sections.get(sectionName);
            if (section != null) {
                IniEntry entry = section.getEntry(entryName);
                if (entry != null) {
                    if (entry.getValue() != null) {
                        ret = entry.getValue();
                    }
                }
            }
        }
        return ret;
    }

    public final int getSectionCount() {
        int ret = 0;
        if (sections != null) {
            ret = sections.size();
        }
        return ret;
    }

    /**
     * Returns true only when the whole stream is read. An IOException mid-read stops with false
     * but keeps the sections parsed so far. Sections and header fields already in this object are
     * merged into, not cleared.
     */
    public final boolean load(InputStream is) {
        boolean bSuccess = false;
        BufferedReader br;
        try {
            br = new BufferedReader(new InputStreamReader(is, "utf-8"), 2048);
        } catch (Exception localException) {
            return bSuccess;
        }

        String line = null;
        IniSection section = null;
        // Pending comment text, with consecutive # lines joined by CRLF. It is attached to the
        // next entry and reset by a section header or any other non-empty line.
        String comment = null;

        while (true) {
            line = null;
            try {
                line = br.readLine();
            } catch (IOException localIOException2) {
                break;
            }
            if (line == null) {
                bSuccess = true;
                break;
            }
            line = line.trim();
            if (line.startsWith("[")) {
                comment = null;
                // A header such as "[net" or "[]" sets section to null, so the entries that follow
                // go into "default".
                if (line.endsWith("]")) {
                    String sectionName = line.substring(1, line.length() - 1).trim();
                    if (sectionName.length() != 0) {
                        section = getOrCreateSection(sectionName);
                    } else {
                        section = null;
                    }
                } else {
                    section = null;
                }
            } else if (line.startsWith("#")) {
                int position = line.indexOf("Application:");
                if (position != -1) {
                    // Skips the label plus one more character. For example, "#       Application:
                    // kwlive for android     #" leaves "kwlive for android     #" after trimming,
                    // and cutting at # gives "kwlive for android".
                    position += 12;
                    String s = line.substring(Math.min(position + 1, line.length())).trim();
                    int l = s.indexOf("#");
                    if (l != -1) {
                        s = s.substring(0, l).trim();
                    }
                    setAppName(s);
                } else {
                    position = line.indexOf("Vendor:");
                    if (position != -1) {
                        position += 7;
                        String s = line.substring(Math.min(position + 1, line.length())).trim();
                        int l = s.indexOf("#");
                        if (l != -1) {
                            s = s.substring(0, l).trim();
                        }
                        setVendor(s);
                    } else {
                        // Any other # line drops only its leading #, keeping the rest as comment
                        // text.
                        line = line.substring(1);
                        if (comment != null)
                            comment = comment + "\r\n" + line;
                        else
                            comment = line;
                    }
                }
            } else {
                if (line.length() > 0) {
                    int p = line.indexOf("=");
                    if (p != -1) {
                        String entryName = line.substring(0, p).trim();
                        String value = line.substring(p + 1).trim();
                        // A name needs a leading letter and at least two characters, such as "ab"
                        // or "a.b". Names like "a" or "1x" are dropped without a log, though the
                        // pending comment is still reset.
                        if (entryName.matches("^[a-zA-Z]+[\\.\\w]+$")) {
                            if (section == null) {
                                // Entries before any valid section header go into a section named
                                // "default".
                                section = getOrCreateSection("default");
                            }
                            IniEntry entry = section.getOrCreateEntry(entryName);

                            // An empty value, as in "name=", still creates the entry but leaves
                            // its value unset.
                            if (value.length() > 0) {
                                // For example, "host = a.b # main" stores "a.b" and adds "main" to
                                // the comment, so a value can never contain #.
                                int i3 = value.indexOf("#");
                                if (i3 != -1) {
                                    String s = value.substring(i3 + 1).trim();
                                    if (comment != null) {
                                        s = comment + "\r\n" + s;
                                    }
                                    comment = s;

                                    value = value.substring(0, i3).trim();
                                }
                                entry.setValue(value);
                            }
                            if (comment != null) {
                                entry.setComment(comment);
                            }
                        }

                    } else {
                        KuwoLog.logWarn("BaseConfig", "invalid item line: " + line);
                    }
                    // Reset after every non-empty line that is not a section header or comment, so
                    // a comment attaches only to the entry directly below it.
                    comment = null;
                }
            }
        }
        try {
            br.close();
        } catch (Exception e) {
            KuwoLog.logThrowable("BaseConfig", e);
        }
        return bSuccess;
    }

}
