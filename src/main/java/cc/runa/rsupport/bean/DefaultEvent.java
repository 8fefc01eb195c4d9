package cc.runa.rsupport.bean;

/**
 * EventBus 事件：action 区分事件，data 为携带的数据
 */
public class DefaultEvent<T> {

    private final String action;
    private final T data;

    public DefaultEvent(String action) {
        this(action, null);
    }

    public DefaultEvent(String action, T data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public T getData() {
        return data;
    }
}
