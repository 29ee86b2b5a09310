/*
 * Gson-mapped task tab with an id, a name, a nested type, times and a red-point value. It can also
 * be built locally from an id, a name and a type.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

public class TaskTabBean {

    /**
     * Gson needs a no-argument constructor to create the object before filling in its fields.
     */
    public TaskTabBean() {

    }

    /**
     * Local construction sets only id, tabName and type; createdAt and updatedAt stay null and
     * redPoint stays 0.
     */
    public TaskTabBean(int id, String tabName, TypeBean type) {
        this.id = id;
        this.type = type;
        this.tabName = tabName;
    }

    @SerializedName("id")
    public int id;
    @SerializedName("name")
    public String tabName;
    @SerializedName("type")
    public TypeBean type;
    @SerializedName("created_at")
    public String createdAt;
    @SerializedName("updated_at")
    public String updatedAt;
    /**
     * Read as an int, so if the JSON omits red_point the value is 0.
     */
    @SerializedName("red_point")
    public int redPoint;

    public static class TypeBean {
        public TypeBean(int id, String name) {
            this.id = id;
            this.name = name;
        }

        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
    }
}
