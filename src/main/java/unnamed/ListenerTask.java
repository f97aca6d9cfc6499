/*
 * A cancelable OkHttp task that hands a new HTTP/2 stream to its connection's listener once. If
 * the listener fails with an IOException, the task logs the failure and closes the stream with a
 * protocol error.
 */
package unnamed;

import java.io.IOException;

import okhttp3.internal.concurrent.Task;
import okhttp3.internal.http2.ErrorCode;
import okhttp3.internal.http2.Http2Connection;
import okhttp3.internal.http2.Http2Stream;
import okhttp3.internal.platform.Platform;

public final class ListenerTask extends Task {
    public final Http2Connection connection;
    public final Http2Stream stream;

    public ListenerTask(String str, Http2Connection connection, Http2Stream stream) {
        super(str, true);
        this.connection = connection;
        this.stream = stream;
    }

    @Override
    public final long runOnce() {
        // The connection's listener and name are OkHttp-internal; Java reaches them by their JVM names.
        try {
            this.connection.getListener$okhttp().onStream(this.stream);
        } catch (IOException e) {
            Platform platformLogger = Platform.Companion.get();
            platformLogger.getClass();
            platformLogger.log("Http2Connection.Listener failure for " + this.connection.getConnectionName$okhttp(), Platform.INFO, e);
            // Closing can itself throw; that second IOException is ignored, so runOnce still
            // returns normally.
            try {
                // Close the stream with error code 2 after the listener failed
                this.stream.close(ErrorCode.PROTOCOL_ERROR, e);
            } catch (IOException unused) {
            }
        }
        // A return value of -1 tells the task queue not to schedule this task again.
        return -1L;
    }
}
