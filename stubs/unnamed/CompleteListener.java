// Stand-in for the remote-config and app services (not served): the config holds no values.
package unnamed;

public interface CompleteListener<T> {
    void onComplete(TaskResult<T> task);
}
