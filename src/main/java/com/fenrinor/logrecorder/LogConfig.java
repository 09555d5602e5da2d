/*
 * Holds the settings a ThfLogger reads on every write: the fallback tag, the console level, and
 * the file name and directory that give the path logDir/fileName.txt. Every setting is a plain
 * mutable field with no checks, so a change takes effect on the logger's next write.
 */
package com.fenrinor.logrecorder;

/**
 * Where and how a ThfLogger writes: file logDir/fileName.txt, optionally also to logcat.
 */
public class LogConfig {
    private String tag = "";
    private int level;
    private String fileName = "";
    /**
     * Both switches start false, so a fresh config neither writes a file nor prints to logcat.
     */
    private boolean writeToFile;
    private boolean printToConsole;
    private String logDir = "";

    public String getTag() { return tag; }

    public void setTag(String tag) { this.tag = tag; }

    public int getLevel() { return level; }

    /** Lowest android.util.Log priority printed to the console. */
    public void setLevel(int level) { this.level = level; }

    public String getFileName() { return fileName; }

    public void setFileName(String fileName) { this.fileName = fileName; }

    public boolean isWriteToFile() { return writeToFile; }

    public void setWriteToFile(boolean writeToFile) { this.writeToFile = writeToFile; }

    public boolean isPrintToConsole() { return printToConsole; }

    public void setPrintToConsole(boolean printToConsole) { this.printToConsole = printToConsole; }

    public String getLogDir() { return logDir; }

    public void setLogDir(String logDir) { this.logDir = logDir; }
}
