package app.photo.util;

/**
 * Status values skip 3, so they do not form a contiguous range. The CODE_ values (101, 9001, 9002)
 * never overlap the statuses 0 to 8, and like all interface constants they are inlined into
 * callers.
 */
public interface StatusCodes {
    /**
     * The status defined as initial status (not started).
     */
    int STATUS_IDLE = 0;
    /**
     * The status defined like in progress (has been started).
     */
    int STATUS_RUNNING = 1;
    /**
     * The status defined like completed.
     */
    int STATUS_DONE = 2;
    /**
     * The status defined in case error occurred on completing.
     */
    int STATUS_ERROR = 4;
    /**
     * The status defined when the action was cancelled by user.
     */
    int STATUS_CANCELLED = 5;
    /**
     * The status defined when the action was paused.
     */
    int STATUS_PAUSED = 6;
    /**
     * The status defined when the action was skipped.
     */
    int STATUS_SKIPPED = 7;
    /**
     * The status defined when the action timed out.
     */
    int STATUS_TIMEOUT = 8;
    /**
     * The code of permission denied status.
     */
    int CODE_PERMISSION_DENIED = 101;
    /**
     * The code of file not found.
     */
    int CODE_FILE_NOT_FOUND = 9001;
    /**
     * The code of cancelled by user.
     */
    int CODE_CANCELLED_BY_USER = 9002;
}
