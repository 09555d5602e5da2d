package com.liulishuo.okdownload.core.file;

/**
 * The download library's process-file strategy as the application installs it in OkDownload's
 * builder: the library's own output streams and file locks, unchanged.
 */
public class CustomProcessFileStrategy extends ProcessFileStrategy {
}
