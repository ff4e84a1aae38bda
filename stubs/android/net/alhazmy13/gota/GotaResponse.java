// Stand-in for the Gota runtime-permission library (net.alhazmy13.gota): the outcome of one check.
package net.alhazmy13.gota;

public class GotaResponse {
    private final String[] deniedPermissions;

    GotaResponse(String[] deniedPermissions) {
        this.deniedPermissions = deniedPermissions;
    }

    /** True when every permission of the request is granted. */
    public boolean isAllGranted() {
        return deniedPermissions.length == 0;
    }
}
