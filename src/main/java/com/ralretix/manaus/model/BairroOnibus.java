/*
 * Holds one JSON record that pairs an id under "bairro_id_bairro" with an id under
 * "onibus_id_onibus", along with a route string and a date string. Gson fills the fields through
 * the keys in @SerializedName. The with-methods return this so that setters can be chained, and
 * toString prints every field by reflection.
 */
package com.ralretix.manaus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class BairroOnibus {

	/**
	 * The record's own key, read as a string even when the JSON holds a number.
	 */
	@SerializedName("id_bairro_onibus")
	@Expose
	private String idBairroOnibus;
	/**
	 * Together with onibusIdOnibus, this pairs an id from one list in Data with an id from
	 * another. Nothing here checks that either id exists.
	 */
	@SerializedName("bairro_id_bairro")
	@Expose
	private String bairroIdBairro;
	@SerializedName("onibus_id_onibus")
	@Expose
	private String onibusIdOnibus;
	@Expose
	private String percuso;
	/**
	 * The date is kept as unparsed text.
	 */
	@SerializedName("dt_atualizacao")
	@Expose
	private String dtAtualizacao;

	/**
	 *
	 * @return
	 * The idBairroOnibus
	 */
	public String getIdBairroOnibus() {
		return idBairroOnibus;
	}

	/**
	 *
	 * @param idBairroOnibus
	 * The id_bairro_onibus
	 */
	public void setIdBairroOnibus(String idBairroOnibus) {
		this.idBairroOnibus = idBairroOnibus;
	}

	/**
	 * This sets the field and returns the same instance for chained calls.
	 */
	public BairroOnibus withIdBairroOnibus(String idBairroOnibus) {
		this.idBairroOnibus = idBairroOnibus;
		return this;
	}

	/**
	 *
	 * @return
	 * The bairroIdBairro
	 */
	public String getBairroIdBairro() {
		return bairroIdBairro;
	}

	/**
	 *
	 * @param bairroIdBairro
	 * The bairro_id_bairro
	 */
	public void setBairroIdBairro(String bairroIdBairro) {
		this.bairroIdBairro = bairroIdBairro;
	}

	public BairroOnibus withBairroIdBairro(String bairroIdBairro) {
		this.bairroIdBairro = bairroIdBairro;
		return this;
	}

	/**
	 *
	 * @return
	 * The onibusIdOnibus
	 */
	public String getOnibusIdOnibus() {
		return onibusIdOnibus;
	}

	/**
	 *
	 * @param onibusIdOnibus
	 * The onibus_id_onibus
	 */
	public void setOnibusIdOnibus(String onibusIdOnibus) {
		this.onibusIdOnibus = onibusIdOnibus;
	}

	public BairroOnibus withOnibusIdOnibus(String onibusIdOnibus) {
		this.onibusIdOnibus = onibusIdOnibus;
		return this;
	}

	/**
	 *
	 * @return
	 * The percuso
	 */
	public String getPercuso() {
		return percuso;
	}

	/**
	 *
	 * @param percuso
	 * The percuso
	 */
	public void setPercuso(String percuso) {
		this.percuso = percuso;
	}

	public BairroOnibus withPercuso(String percuso) {
		this.percuso = percuso;
		return this;
	}

	/**
	 *
	 * @return
	 * The dtAtualizacao
	 */
	public String getDtAtualizacao() {
		return dtAtualizacao;
	}

	/**
	 *
	 * @param dtAtualizacao
	 * The dt_atualizacao
	 */
	public void setDtAtualizacao(String dtAtualizacao) {
		this.dtAtualizacao = dtAtualizacao;
	}

	public BairroOnibus withDtAtualizacao(String dtAtualizacao) {
		this.dtAtualizacao = dtAtualizacao;
		return this;
	}

	@Override
	public String toString() {
		// Reflection lists each field with its value, null fields included.
		return ToStringBuilder.reflectionToString(this);
	}

}
