package unnamed;

/**
 * Shared base for the view models: UI text, a log tag and a message channel.
 */
public class BaseViewModel extends ViewModelBase {


    public String noNetworkText = "无网络";
    public String doneText = "完成";
    public String errorText = "出错了";
    public String showDialogText = "显示弹框";



    /**
     * Resolved on the runtime subclass, e.g. "StoreViewModel".
     */
    public final String tag = getClass().getSimpleName();

    public ObservableValue<String> messageData = new ObservableValue<>();

    public ObservableValue<String> getMessageData() {
        return messageData;
    }
}
