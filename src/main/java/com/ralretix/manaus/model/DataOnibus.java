/*
 * Holds one bus's id, name, four route and map strings, and a list of ScheduleData, and can be
 * passed around through Java serialization. Its equals compares only the four route and map
 * strings. It is an overload taking DataOnibus, not an override of Object.equals, so it runs only
 * when called with an argument of type DataOnibus.
 */
package com.ralretix.manaus.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class DataOnibus implements Serializable{

    private String id;
    private String nameOnibus;
    private String mapaVolta;
    private String roteiroIda;
    private String roteiroVolta;
    private String mapaIda;
    /**
     * Java serialization writes the list's elements too, so ScheduleData must also be
     * Serializable, or writing throws NotSerializableException.
     */
    private ArrayList<ScheduleData> scheduleData;

    /**
     * Uses TextUtils.equals, so two null strings count as equal. The id, name and schedule are
     * ignored, which means two buses with different ids but the same four strings are equal. A
     * null argument throws NullPointerException.
     */
    public boolean equals(DataOnibus data) {
        return TextUtils.equals(roteiroIda, data.roteiroIda) && TextUtils.equals(roteiroVolta, data.roteiroVolta)
                && TextUtils.equals(mapaIda, data.mapaIda) && TextUtils.equals(mapaVolta, data.mapaVolta);
    }
    public ArrayList<ScheduleData> getScheduleData() {
        return scheduleData;
    }

    public void setScheduleData(ArrayList<ScheduleData> scheduleData) {
        this.scheduleData = scheduleData;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNameOnibus() {
        return nameOnibus;
    }

    public void setNameOnibus(String nameOnibus) {
        this.nameOnibus = nameOnibus;
    }

    public String getMapaVolta() {
        return mapaVolta;
    }

    public void setMapaVolta(String mapaVolta) {
        this.mapaVolta = mapaVolta;
    }

    public String getRoteiroIda() {
        return roteiroIda;
    }

    public void setRoteiroIda(String roteiroIda) {
        this.roteiroIda = roteiroIda;
    }

    public String getRoteiroVolta() {
        return roteiroVolta;
    }

    public void setRoteiroVolta(String roteiroVolta) {
        this.roteiroVolta = roteiroVolta;
    }

    public String getMapaIda() {
        return mapaIda;
    }

    public void setMapaIda(String mapaIda) {
        this.mapaIda = mapaIda;
    }
}
