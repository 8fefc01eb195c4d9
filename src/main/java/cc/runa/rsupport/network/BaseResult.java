/*
 * Common envelope that response models extend; Gson fills its fields by reflection. When the JSON
 * has no code, code stays 0, which BaseObserver treats as success.
 */
package cc.runa.rsupport.network;

import java.io.Serializable;

/**
 * 接口返回的公共部分：code 为 0 表示成功，否则 msg 为失败原因
 */
public class BaseResult implements Serializable {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
