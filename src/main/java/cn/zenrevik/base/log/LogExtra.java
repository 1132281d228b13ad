/*
 * Holds the ui value that getLogContent writes into each record's UI field.
 */
package cn.zenrevik.base.log;

final class LogExtra {
    public int ui;
    final LogManager manager;

    LogExtra(LogManager manager) {
        this.manager = manager;
    }
}
