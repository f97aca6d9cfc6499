/*
 * Runnable that passes its stored list, held by reference, with View.INVISIBLE to
 * FragmentTransition.setViewVisibility.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

public final class ProcessListTask implements Runnable {
    public final ArrayList streams;

    public ProcessListTask(ArrayList arrayList) {
        this.streams = arrayList;
    }

    @Override
    public final void run() {
        FragmentTransition.setViewVisibility(this.streams, View.INVISIBLE);
    }
}
