/*
 * A long-click handler that does nothing but consume the event, shared as one instance to block
 * repeated account switches.
 */
package we.jay.zhixue.activity;

import android.view.View;

final class NoOpLongClickListener implements View.OnLongClickListener {
    public static final NoOpLongClickListener INSTANCE = new NoOpLongClickListener();

    NoOpLongClickListener() {
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View it) {
        return true;
    }
}
