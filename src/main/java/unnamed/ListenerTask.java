package unnamed;

import java.io.IOException;

public final class ListenerTask extends BackgroundTask {
    public final MultiplexedConnection connection;
    public final MultiplexedStream stream;

    public ListenerTask(String str, MultiplexedConnection connection, MultiplexedStream stream) {
        super(str, true);
        this.connection = connection;
        this.stream = stream;
    }

    /**
     * Hands the stream to the connection's listener once; a listener IOException is logged and the
     * stream is closed with code 2.
     */
    @Override
    public final long runOnce() {
        try {
            this.connection.listener.onStream(this.stream);
        } catch (IOException e) {
            PlatformLogger platformLogger = PlatformLogger.current;
            platformLogger.getClass();
            PlatformLogger.log("Http2Connection.Listener failure for " + this.connection.connectionName, e, 4);
            try {
                // Close the stream with error code 2 after the listener failed
                this.stream.close(2, e);
            } catch (IOException unused) {
            }
        }
        // A negative delay here means the task is not rescheduled.
        return -1L;
    }
}
