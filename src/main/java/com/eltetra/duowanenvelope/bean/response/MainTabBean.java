/*
 * Gson-mapped tab entry with a name, a nested type object and creation and update times, marked
 * Serializable so it can be passed or stored with Java serialization.
 */
package com.eltetra.duowanenvelope.bean.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MainTabBean implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable after compatible field
     * changes.
     */
    public static final long serialVersionUID = -5850729228048092588L;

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
     * The type id and name come from JSON as a nested object, not as a flat number.
     */
    public static class TypeBean {

        @SerializedName("id")
        public int id;
        @SerializedName("name")
        public String name;
    }
}
