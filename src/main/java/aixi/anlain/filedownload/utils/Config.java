/*
 * Constants naming a database file and its schema version.
 */
package aixi.anlain.filedownload.utils;

public class Config {
    public static final String SQL_NAME  = "Download.db";
    public static final int    SQL_VERSION = 1;
}
