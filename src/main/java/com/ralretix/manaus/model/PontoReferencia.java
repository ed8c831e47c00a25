/*
 * Holds one reference-point record as read from JSON by Gson, with each field bound to a
 * snake_case key through @SerializedName, so the Java names can change without touching the wire
 * format. Every value, ids and the update date included, stays a String, so no number or date
 * parsing happens here. Each field has a plain setter and a with* twin that sets the same field
 * and returns this for chaining.
 */
package com.ralretix.manaus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class PontoReferencia {

    @SerializedName("id_ponto_referencia")
    @Expose
    private String idPontoReferencia;
    /**
     * Key of the bus this point belongs to, the same onibus_id_onibus key that RoteiroIda and
     * RoteiroVolta carry.
     */
    @SerializedName("onibus_id_onibus")
    @Expose
    private String onibusIdOnibus;
    @SerializedName("ponto_referencia")
    @Expose
    private String pontoReferencia;
    @SerializedName("url_amigavel")
    @Expose
    private String urlAmigavel;
    /**
     * Left as the raw string from the JSON; no date format is checked.
     */
    @SerializedName("dt_atualizacao")
    @Expose
    private String dtAtualizacao;

    /**
     * 
     * @return
     *     The idPontoReferencia
     */
    public String getIdPontoReferencia() {
        return idPontoReferencia;
    }

    /**
     * 
     * @param idPontoReferencia
     *     The id_ponto_referencia
     */
    public void setIdPontoReferencia(String idPontoReferencia) {
        this.idPontoReferencia = idPontoReferencia;
    }

    /**
     * Same effect as the setter but returns this, so several fields can be set in one expression.
     */
    public PontoReferencia withIdPontoReferencia(String idPontoReferencia) {
        this.idPontoReferencia = idPontoReferencia;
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

    public PontoReferencia withOnibusIdOnibus(String onibusIdOnibus) {
        this.onibusIdOnibus = onibusIdOnibus;
        return this;
    }

    /**
     * 
     * @return
     *     The pontoReferencia
     */
    public String getPontoReferencia() {
        return pontoReferencia;
    }

    /**
     * 
     * @param pontoReferencia
     *     The ponto_referencia
     */
    public void setPontoReferencia(String pontoReferencia) {
        this.pontoReferencia = pontoReferencia;
    }

    public PontoReferencia withPontoReferencia(String pontoReferencia) {
        this.pontoReferencia = pontoReferencia;
        return this;
    }

    /**
     * 
     * @return
     *     The urlAmigavel
     */
    public String getUrlAmigavel() {
        return urlAmigavel;
    }

    /**
     * 
     * @param urlAmigavel
     *     The url_amigavel
     */
    public void setUrlAmigavel(String urlAmigavel) {
        this.urlAmigavel = urlAmigavel;
    }

    public PontoReferencia withUrlAmigavel(String urlAmigavel) {
        this.urlAmigavel = urlAmigavel;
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

    public PontoReferencia withDtAtualizacao(String dtAtualizacao) {
        this.dtAtualizacao = dtAtualizacao;
        return this;
    }

    /**
     * Lists every field by reflection, so added fields appear without editing this method.
     */
    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

}
