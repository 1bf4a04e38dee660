// Stand-in for androidx.lifecycle.Observer (lifecycle-livedata-core, served only as an AAR): the one-method
// callback of a LiveData value.
package androidx.lifecycle;

public interface Observer<T> {
    void onChanged(T value);
}
