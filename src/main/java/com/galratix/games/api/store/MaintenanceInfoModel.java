/*
 * Gson model of the maintenance answer: a wrapper object holding one Maintenance with a flag, a
 * title and a message.
 */
package com.galratix.games.api.store;

import com.google.gson.annotations.SerializedName;

/**
 * Maintenance state of an app, as the store web API returns it.
 */
public class MaintenanceInfoModel {
    @SerializedName("maintenance")
    private Maintenance maintenance;

    public Maintenance getMaintenance() {
        return maintenance;
    }

    public static class Maintenance {
        @SerializedName("is_maintenance")
        private boolean isMaintenance;
        @SerializedName("title")
        private String title;
        @SerializedName("message")
        private String message;

        public boolean isMaintenance() {
            return isMaintenance;
        }

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }
    }
}
