package clem.app.mymvvm.model.bean;

/**
 * Envelope of every answer of the app's HTTP API: an error code (0 on success), its message and
 * the payload.
 */
public class WanResponse<T> {

    private int errorCode;
    private String errorMsg;
    private T data;

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public T getData() {
        return data;
    }
}
