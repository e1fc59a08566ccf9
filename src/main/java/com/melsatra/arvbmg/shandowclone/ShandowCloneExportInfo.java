package com.melsatra.arvbmg.shandowclone;

/**
 * How the analysed shadow clones are exported (the clone effect's mode).
 */
public class ShandowCloneExportInfo {
    public int mode;
}
