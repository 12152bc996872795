package chang.pin.jie.util.process;

/**
 * The answer of the matting service: the cut-out as a Base64 PNG, or why it failed.
 */
public interface ProcessCallback {
    void onSuccess(String result);

    void onError(String msg);
}
