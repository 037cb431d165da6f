/*
 * One-method callback whose argument is an untyped Object, so implementations cast it to whatever
 * type the caller passes.
 */
package com.veldador.alineroad.views.bottomview;

public interface OnDismissListener {

    /**
     * 当BottomView被取消时执行的动作
     */
    void onDismiss(Object object);
}
