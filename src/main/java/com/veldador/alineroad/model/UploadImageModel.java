package com.veldador.alineroad.model;

/**
 * Reply of act=upload_file, parsed with Gson directly: "status" (1 = success) and the stored image "url".
 */
public class UploadImageModel {

    private int status;
    private String url;

    public int getStatus() {
        return status;
    }

    public String getUrl() {
        return url;
    }
}
