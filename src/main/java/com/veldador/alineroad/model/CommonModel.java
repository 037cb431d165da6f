package com.veldador.alineroad.model;

/**
 * Reply of act=userDataModify: "status".
 */
public class CommonModel extends NormalModel {
}
