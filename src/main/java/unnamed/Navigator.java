/*
 * Declares how implementers launch activities with an optional Bundle: plainly, by finishing the
 * current one, or for a result.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

public interface Navigator {
    void startActivity(Class<?> clz, Bundle bundle);

    void startActivityAndFinish(Class<?> clz, Bundle bundle);

    void startActivityForResult(Activity activity, Class<?> clz, Bundle bundle, int requestCode);
}
