/* Stand-in for play-services-tasks: only the members the project calls. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
