package com.veldador.alineroad.db;

/**
 * Version of the downloaded question bank, stored through VersionBeanDao. There is one row, with
 * language "all".
 */
public class VersionBean {

    private Long id;
    private int version;
    private String language;

    public VersionBean(Long id, int version, String language) {
        this.id = id;
        this.version = version;
        this.language = language;
    }

    public VersionBean() {
    }

    /**
     * Copies every field except id and returns this, so the stored row is overwritten by key.
     */
    public VersionBean update(VersionBean versionBean) {
        this.version = versionBean.getVersion();
        this.language = versionBean.getLanguage();
        return this;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }
}
