// Stand-in for the remote-config and app services (not served): the config holds no values.
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** A finished task: each listener added is called with it on the main thread. */
public class TaskResult<T> {
    public TaskResult<T> addOnCompleteListener(Activity activity, final CompleteListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(TaskResult.this);
            }
        });
        return this;
    }
}
