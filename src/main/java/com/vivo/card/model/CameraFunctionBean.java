package com.vivo.card.model;

/**
 * One camera function row of the camera app's provider (id, name, camera id, module id, option);
 * stored as JSON in a camera card function's info.
 */
public class CameraFunctionBean {

    public int id;
    public String name;
    public String cameraId;
    public String moduleId;
    public String option;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getModuleId() {
        return moduleId;
    }

    public String getOption() {
        return option;
    }

    @Override
    public String toString() {
        return "CameraFunctionBean{id=" + id + ", name=" + name + ", cameraId=" + cameraId
                + ", moduleId=" + moduleId + ", option=" + option + "}";
    }
}
