// Stand-in for the Gota runtime-permission library (net.alhazmy13.gota), which no registry serves:
// checks the permissions with Android and asks for the missing ones through a headless fragment.
package net.alhazmy13.gota;

import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

public class Gota {

    public interface OnRequestPermissionsBack {
        void onRequestBack(int requestId, GotaResponse gotaResponse);
    }

    public static class Builder {
        private final FragmentActivity activity;
        private String[] permissions = new String[0];
        private int requestId;
        private OnRequestPermissionsBack listener;

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder withPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder requestId(int requestId) {
            this.requestId = requestId;
            return this;
        }

        public Builder setListener(OnRequestPermissionsBack listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Answers at once when every permission is already held; otherwise asks Android for the
         * missing ones and answers when the user has decided.
         */
        public void check() {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                if (listener != null) {
                    listener.onRequestBack(requestId, new GotaResponse(new String[0]));
                }
                return;
            }
            GotaFragment fragment = new GotaFragment();
            fragment.setRequest(missing.toArray(new String[0]), requestId, listener);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(fragment, GotaFragment.TAG)
                    .commitNowAllowingStateLoss();
        }
    }
}
