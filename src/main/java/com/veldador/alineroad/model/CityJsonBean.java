package com.veldador.alineroad.model;

import java.io.Serializable;
import java.util.List;

/**
 * One province of the string resource cityjson: its cities, each with its county names.
 */
public class CityJsonBean implements Serializable {

    private String name;
    private List<SubBean> sub;

    public String getName() {
        return name;
    }

    public List<SubBean> getSub() {
        return sub;
    }

    public static class SubBean implements Serializable {
        private String name;
        private List<String> sub;

        public String getName() {
            return name;
        }

        public List<String> getSub() {
            return sub;
        }
    }
}
