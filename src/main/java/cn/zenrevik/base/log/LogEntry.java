package cn.zenrevik.base.log;

/**
 * One of the recent records LogManager keeps: action, error, sub-error and network type.
 */
public final class LogEntry {
    public String act;
    public String err;
    public String suberr;
    public String ne;

    public LogEntry(String strAct, String strErr, String strSuberr, String strNe) {
        act = strAct;
        err = strErr;
        suberr = strSuberr;
        ne = strNe;
    }
}
