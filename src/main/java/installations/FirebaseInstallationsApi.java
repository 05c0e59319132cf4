/*
 * Asynchronous contract: getId yields a String Task, and getToken yields an
 * InstallationTokenResult Task, with forceRefresh passed in by the caller.
 */
package installations;

import com.google.firebase.installations.InstallationTokenResult;

import com.google.android.gms.tasks.Task;

public interface FirebaseInstallationsApi {
    Task<String> getId();

    Task<InstallationTokenResult> getToken(boolean forceRefresh);
}
