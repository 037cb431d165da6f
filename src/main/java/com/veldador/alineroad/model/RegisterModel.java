package com.veldador.alineroad.model;

/**
 * Reply of act=userRegister: "status" and "msg".
 */
public class RegisterModel extends NormalModel {
}
