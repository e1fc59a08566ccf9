/*
 * Mutable holder of export context: project node info, a device hardware string and a hard-decode
 * indicator whose default is -1.
 */
package com.melsatra.arvbmg.exporter2;

public class ExportProcessSnapshot {

    private String nodeInfo;                // 工程属性信息
    private String androidHardwareInfo = "";  // 设备特征
    private int useHardDecode = -1; // 是否使用硬解

    public ExportProcessSnapshot() {
        // Delegates so defaults pass through the same setters.
        this("", "", -1);
    }

    public ExportProcessSnapshot(String nodeInfo, String androidHardwareInfo, int useHardDecode) {
        setNodeInfo(nodeInfo);
        setAndroidHardwareInfo(androidHardwareInfo);
        setUseHardDecode(useHardDecode);
    }

    public String getNodeInfo() {
        return nodeInfo;
    }

    public void setNodeInfo(String nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    public String getAndroidHardwareInfo() {
        return androidHardwareInfo;
    }

    public void setAndroidHardwareInfo(String androidHardwareInfo) {
        // Null becomes an empty string, so getAndroidHardwareInfo never returns null; nodeInfo
        // gets no such conversion.
        this.androidHardwareInfo = (androidHardwareInfo == null) ? "" : androidHardwareInfo;
    }

    public int getUseHardDecode() {
        return useHardDecode;
    }

    public void setUseHardDecode(int useHardDecode) {
        this.useHardDecode = useHardDecode;
    }
}
