/*
 * Download outcomes with numeric codes: INIT is 0, COMPLETED is 1 and every failure code is 4000
 * or higher.
 */
package com.garlator.updater.installer;

public enum TaskStatus {
    INIT(0),
    COMPLETED(1),
    UNKNOWN(4000),
    ERROR_CANCELED(4001),
    ERROR_NETWORK_UNAVAILABLE(4002),
    ERROR_SERVICE_UNAVAILABLE(4003),
    ERROR_CANNOT_ACCESS(4004),
    ERROR_REQUIRE_EXT_STORAGE(4005);

    private final int code;

    TaskStatus(int code) {
        this.code = code;
    }

    public static boolean isError(TaskStatus status) {
        // Any code above COMPLETED's 1 counts as an error, so UNKNOWN (4000) does too, while INIT
        // does not. null is neither an error nor completed.
        return status != null && status.code > COMPLETED.code;
    }

    public static boolean isCompleted(TaskStatus status) {
        return status != null && status == COMPLETED;
    }

    public int getCode() {
        return code;
    }

}
