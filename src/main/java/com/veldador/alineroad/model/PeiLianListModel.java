package com.veldador.alineroad.model;

/**
 * Reply of act=coach_acc_item: a page of practice coaches.
 */
public class PeiLianListModel extends CoachListModel {
}
