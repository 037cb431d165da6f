package com.veldador.alineroad.model;

/**
 * Reply of act=nearby_school: schools near the given position.
 */
public class NearbySchoolModel extends SchoolListModel {
}
