// Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener (used by the sign-in and
// Firebase messaging stand-ins).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
