// Stand-in for the Gota runtime-permission library (net.alhazmy13.gota): the headless fragment that
// asks Android for the missing permissions, so that the result comes back here and not to the screen.
package net.alhazmy13.gota;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

public class GotaFragment extends Fragment {
    static final String TAG = "gota_permission_request";

    private String[] missing;
    private int requestId;
    private Gota.OnRequestPermissionsBack listener;

    void setRequest(String[] missing, int requestId, Gota.OnRequestPermissionsBack listener) {
        this.missing = missing;
        this.requestId = requestId;
        this.listener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (missing == null) {
            // Re-created by the system after the request was lost: nobody waits for an answer.
            remove();
            return;
        }
        requestPermissions(missing, requestId & 0xff);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] asked, @NonNull int[] grantResults) {
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < asked.length; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(asked[i]);
            }
        }
        // An empty answer means the request was interrupted: nothing was granted.
        if (asked.length == 0) {
            for (String permission : missing) {
                denied.add(permission);
            }
        }
        remove();
        if (listener != null) {
            listener.onRequestBack(requestId, new GotaResponse(denied.toArray(new String[0])));
        }
    }

    private void remove() {
        if (isAdded()) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
