/*
 * Holds the return route of one bus, matching RoteiroIda field for field except that its id is
 * read from id_roteiro_volta. Gson fills the String fields by their @SerializedName keys, and the
 * setters and the chaining with* methods write the same fields.
 */
package com.ralretix.manaus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class RoteiroVolta {

    @SerializedName("id_roteiro_volta")
    @Expose
    private String idRoteiroVolta;
    /**
     * Same bus key as RoteiroIda, so an outbound and a return route can be paired by comparing
     * these strings.
     */
    @SerializedName("onibus_id_onibus")
    @Expose
    private String onibusIdOnibus;
    /**
     * Shares the desc_roteiro key with RoteiroIda; only the class chosen at parse time tells the
     * direction apart.
     */
    @SerializedName("desc_roteiro")
    @Expose
    private String descRoteiro;
    /**
     * Kept as the raw JSON string; no date parsing happens in this class.
     */
    @SerializedName("dt_atualizacao")
    @Expose
    private String dtAtualizacao;

    /**
     * 
     * @return
     *     The idRoteiroVolta
     */
    public String getIdRoteiroVolta() {
        return idRoteiroVolta;
    }

    /**
     * 
     * @param idRoteiroVolta
     *     The id_roteiro_volta
     */
    public void setIdRoteiroVolta(String idRoteiroVolta) {
        this.idRoteiroVolta = idRoteiroVolta;
    }

    /**
     * Sets the field and returns this for chained setup.
     */
    public RoteiroVolta withIdRoteiroVolta(String idRoteiroVolta) {
        this.idRoteiroVolta = idRoteiroVolta;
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

    /**
     * Same as setOnibusIdOnibus, but returns this.
     */
    public RoteiroVolta withOnibusIdOnibus(String onibusIdOnibus) {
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

    public RoteiroVolta withDescRoteiro(String descRoteiro) {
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

    public RoteiroVolta withDtAtualizacao(String dtAtualizacao) {
        this.dtAtualizacao = dtAtualizacao;
        return this;
    }

    /**
     * Reflection-based output, so new fields show up without edits here.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
