package com.melsatra.insta360.basemedia.export.task.single;

/**
 * Base for image export tasks that caches a successful extra-info load, so later calls skip the
 * work.
 */
public abstract class BaseImageExportTask extends SingleExportTask {

    private boolean isLoadExtraInfo = false;
    private int loadExtraInfoResult = -1;

    public BaseImageExportTask(int eventId, ISingleExportListener listener) {
        super(eventId, listener);
    }

    @Override
    public int loadExtraInfo() {
        // Only a result of 0 marks the load as done. After a failure, the next call runs
        // loadExtraInfoInner again and overwrites the stored code.
        if (!isLoadExtraInfo) {
            loadExtraInfoResult = loadExtraInfoInner();
            if (loadExtraInfoResult == 0) {
                isLoadExtraInfo = true;
            }
        }

        return loadExtraInfoResult;
    }

    protected abstract int loadExtraInfoInner();

}
