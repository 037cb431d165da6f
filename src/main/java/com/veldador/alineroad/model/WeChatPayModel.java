package com.veldador.alineroad.model;

/**
 * Reply of act=wepay_recharge_prepay: the WeChat Pay request fields.
 */
public class WeChatPayModel extends WepayTrafficPrepayModel {
}
