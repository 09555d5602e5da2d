package com.fenrinor.logrecorder;

/**
 * How a ThfLogger writes: its tag, the lowest level written, the file (name without ".txt", in
 * logDir) and whether lines go to the file and to the console.
 */
public class LogConfig {
    String tag = "";
    int level;
    String fileName = "";
    boolean writeToFile;
    boolean printToConsole;
    String logDir = "";

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setWriteToFile(boolean writeToFile) {
        this.writeToFile = writeToFile;
    }

    public void setPrintToConsole(boolean printToConsole) {
        this.printToConsole = printToConsole;
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }
}
