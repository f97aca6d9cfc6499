package unnamed;

import java.util.ArrayList;

public final class ProcessListTask implements Runnable {
    public final ArrayList streams;

    public ProcessListTask(ArrayList arrayList) {
        this.streams = arrayList;
    }

    @Override
    public final void run() {
        xt.b(this.streams, 4);
    }
}
