/*
 * Base for view models: it holds display text constants, a logging tag and a LiveData channel for
 * messages that views observe.
 */
package unnamed;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class BaseViewModel extends ViewModel {


    public String noNetworkText = "无网络";
    public String doneText = "完成";
    public String errorText = "出错了";
    public String showDialogText = "显示弹框";



    /**
     * Taken from the runtime class, so each subclass logs under its own name, e.g.
     * "StoreViewModel".
     */
    public final String tag = getClass().getSimpleName();

    public MutableLiveData<String> messageData = new MutableLiveData<>();

    public MutableLiveData<String> getMessageData() {
        return messageData;
    }
}
