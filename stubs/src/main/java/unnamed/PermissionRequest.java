package unnamed;

import android.content.pm.PackageManager;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.subjects.PublishSubject;

/**
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served): asks for runtime permissions
 * through a headless fragment and emits once whether all of them are granted.
 */
public class PermissionRequest {
    private static final String TAG = "PermissionRequest";
    private final FragmentManager fragmentManager;
    private boolean logging;

    public PermissionRequest(FragmentActivity activity) {
        this.fragmentManager = activity.getSupportFragmentManager();
    }

    public PermissionRequest(Fragment fragment) {
        this.fragmentManager = fragment.getChildFragmentManager();
    }

    public void setLogging(boolean logging) {
        this.logging = logging;
    }

    public Observable<Boolean> requestPermissions(String... permissions) {
        return request(permissions);
    }

    /** Asks on subscription, on the main thread; already granted permissions are not asked again. */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.defer(new Callable<ObservableSource<Boolean>>() {
            @Override
            public ObservableSource<Boolean> call() {
                PermissionFragment fragment = permissionFragment();
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(fragment.requireContext(), permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
                log("request " + Arrays.toString(permissions) + ", not granted yet " + missing);
                if (missing.isEmpty()) {
                    return Observable.just(true);
                }
                return fragment.ask(missing.toArray(new String[0]), logging);
            }
        });
    }

    private PermissionFragment permissionFragment() {
        PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitNow();
        }
        return fragment;
    }

    private void log(String message) {
        if (logging) {
            Log.d(TAG, message);
        }
    }

    /** Holds the pending requests and receives the system's answers. */
    public static class PermissionFragment extends Fragment {
        /**
         * Unlike RxPermissions, which uses a retained fragment, this fragment is not retained, so
         * an answer that reaches a recreated fragment finds no pending subject and the observable
         * never emits.
         */
        private final SparseArray<PublishSubject<Boolean>> pending = new SparseArray<>();
        private int nextRequestCode = 1;
        private boolean logging;

        Observable<Boolean> ask(String[] permissions, boolean logging) {
            this.logging = logging;
            int requestCode = nextRequestCode;
            // Unlike RxPermissions, which asks under one request code and keys waiting subjects by
            // permission, each call here gets its own code, cycling 1, 2, … 255 and then back to
            // 1.
            nextRequestCode = nextRequestCode % 255 + 1;
            PublishSubject<Boolean> answer = PublishSubject.create();
            pending.put(requestCode, answer);
            requestPermissions(permissions, requestCode);
            return answer;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            PublishSubject<Boolean> answer = pending.get(requestCode);
            if (answer == null) {
                return;
            }
            pending.remove(requestCode);
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (logging) {
                Log.d(TAG, "answer " + Arrays.toString(permissions) + " granted " + granted);
            }
            answer.onNext(granted);
            answer.onComplete();
        }
    }
}
