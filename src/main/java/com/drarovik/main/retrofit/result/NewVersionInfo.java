/*
 * Maps an update-check response: a success flag and a DataBean with the update notes, target size,
 * version name, download address, version and type. Only getUpdateContent and getTarget_size turn
 * a missing value into an empty string; the other getters return the field as stored, and
 * apk_m_url, apk_version and type start out null.
 */
package com.drarovik.main.retrofit.result;

import android.text.TextUtils;

import java.io.Serializable;

/**
 *实体类
 */

public class NewVersionInfo implements Serializable {

    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {

        private String updateContent = "";
        private String target_size = "";
        private String version_name = "";
        private String apk_m_url;
        private String apk_version;
        private String type;

        public String getUpdateContent() {
            if (TextUtils.isEmpty(updateContent)) return "";
            // Turns each literal backslash-n pair into a real line break and stores the result;
            // for example, 1.Fix\n2.Add, where \n is a backslash followed by n, comes back as two
            // lines.
            if (updateContent.contains("\\n")) {
                updateContent = updateContent.replace("\\n", "\n");
            }
            return updateContent;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }

        public String getTarget_size() {
            // Null becomes ""; any other value, empty included, is returned unchanged.
            return target_size == null ? "" : target_size;
        }

        public void setTarget_size(String target_size) {
            this.target_size = target_size;
        }

        public String getVersion_name() {
            return version_name;
        }

        public void setVersion_name(String version_name) {
            this.version_name = version_name;
        }

        public String getApk_m_url() {
            return apk_m_url;
        }

        public void setApk_m_url(String apk_m_url) {
            this.apk_m_url = apk_m_url;
        }

        public String getApk_version() {
            return apk_version;
        }

        public void setApk_version(String apk_version) {
            this.apk_version = apk_version;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
