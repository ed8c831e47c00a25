/*
 * Holds the outbound route of one bus as read from JSON by Gson, with each field bound to its
 * snake_case key by @SerializedName and every value kept as a String. Fields can be set one by one
 * through setters or chained through the with* methods, which set the same field and return this.
 */
package com.ralretix.manaus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class RoteiroIda {

    /**
     * The id key differs from RoteiroVolta's, so the JSON of the two route types is not
     * interchangeable.
     */
    @SerializedName("id_roteiro_ida")
    @Expose
    private String idRoteiroIda;
    /**
     * Links the route to its bus through the same onibus_id_onibus key that PontoReferencia and
     * RoteiroVolta carry.
     */
    @SerializedName("onibus_id_onibus")
    @Expose
    private String onibusIdOnibus;
    /**
     * The whole route description stays a single string; nothing here splits it into stops.
     */
    @SerializedName("desc_roteiro")
    @Expose
    private String descRoteiro;
    @SerializedName("dt_atualizacao")
    @Expose
    private String dtAtualizacao;

    /**
     * 
     * @return
     *     The idRoteiroIda
     */
    public String getIdRoteiroIda() {
        return idRoteiroIda;
    }

    /**
     * 
     * @param idRoteiroIda
     *     The id_roteiro_ida
     */
    public void setIdRoteiroIda(String idRoteiroIda) {
        this.idRoteiroIda = idRoteiroIda;
    }

    /**
     * Returns this after setting the field, allowing chained construction.
     */
    public RoteiroIda withIdRoteiroIda(String idRoteiroIda) {
        this.idRoteiroIda = idRoteiroIda;
        return this;
    }

    /**
     * 
     * @return
     *     The onibusIdOnibus
     */
    public String getOnibusIdOnibus() {
        return onibusIdOnibus;
    }

    /**
     * 
     * @param onibusIdOnibus
     *     The onibus_id_onibus
     */
    public void setOnibusIdOnibus(String onibusIdOnibus) {
        this.onibusIdOnibus = onibusIdOnibus;
    }

    public RoteiroIda withOnibusIdOnibus(String onibusIdOnibus) {
        this.onibusIdOnibus = onibusIdOnibus;
        return this;
    }

    /**
     * 
     * @return
     *     The descRoteiro
     */
    public String getDescRoteiro() {
        return descRoteiro;
    }

    /**
     * 
     * @param descRoteiro
     *     The desc_roteiro
     */
    public void setDescRoteiro(String descRoteiro) {
        this.descRoteiro = descRoteiro;
    }

    public RoteiroIda withDescRoteiro(String descRoteiro) {
        this.descRoteiro = descRoteiro;
        return this;
    }

    /**
     * 
     * @return
     *     The dtAtualizacao
     */
    public String getDtAtualizacao() {
        return dtAtualizacao;
    }

    /**
     * 
     * @param dtAtualizacao
     *     The dt_atualizacao
     */
    public void setDtAtualizacao(String dtAtualizacao) {
        this.dtAtualizacao = dtAtualizacao;
    }

    public RoteiroIda withDtAtualizacao(String dtAtualizacao) {
        this.dtAtualizacao = dtAtualizacao;
        return this;
    }

    /**
     * Built by reflection, so the output tracks the field list.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
