/*
 * Reports a finished export task as a named event with a parameter map; the constants give the
 * event name and the map keys for state, queue, wait and cost times, and error details.
 */
package com.melsatra.insta360.basemedia.export;

import java.util.Map;

public interface IExportTracker {

    String EVENT_NAME = "export_task_finish";

    String KEY_TASK_NAME = "task_name";

    String KEY_STATE = "state";

    String KEY_QUEUE_NAME = "queue_name";

    String KEY_WAIT_MS = "wait_ms";

    String KEY_COST_MS = "cost_ms";

    String KEY_EVENT_ID = "event_id";

    String KEY_ERROR_CODE = "error_code";

    String KEY_ERROR_MSG = "error_msg";

    void onExportFinish(String eventName, Map<String, Object> params);
}
