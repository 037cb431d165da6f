/*
 * Event object carrying an int code that tells events apart and a boolean result, both fixed in
 * the constructor.
 */
package com.veldador.alineroad.event;

/**
 * EventBus消息：code区分事件，result为事件结果
 */
public class EventBusObj {

    private int code;
    private boolean result;

    public EventBusObj(int code, boolean result) {
        this.code = code;
        this.result = result;
    }

    public int getCode() {
        return code;
    }

    public boolean isResult() {
        return result;
    }
}
