package ad.install.task;

/**
 * Receiver of a parsed SDK response; MessageCallback hands each response to one as an
 * AsyncResultHandler message.
 */
public interface ReportCallback {
}
