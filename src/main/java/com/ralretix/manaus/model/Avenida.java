/*
 * Maps one JSON record onto four string fields through Gson. @SerializedName links each snake_case
 * key to its field, and each with-method sets a field and returns the same object so that setters
 * can be chained.
 */
package com.ralretix.manaus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Avenida {

	/**
	 * Gson reads a JSON number here as its text, so ids stay strings and are never parsed.
	 */
	@SerializedName("id_avenida")
	@Expose
	private String idAvenida;
	@SerializedName("onibus_id_onibus")
	@Expose
	private String onibusIdOnibus;
	@Expose
	private String avenidas;
	@SerializedName("dt_atualizacao")
	@Expose
	private String dtAtualizacao;

	/**
	 *
	 * @return
	 * The idAvenida
	 */
	public String getIdAvenida() {
		return idAvenida;
	}

	/**
	 *
	 * @param idAvenida
	 * The id_avenida
	 */
	public void setIdAvenida(String idAvenida) {
		this.idAvenida = idAvenida;
	}

	/**
	 * This sets the field on this object and returns it, so that calls like new
	 * Avenida().withIdAvenida(a).withAvenidas(b) can be chained.
	 */
	public Avenida withIdAvenida(String idAvenida) {
		this.idAvenida = idAvenida;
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

	public Avenida withOnibusIdOnibus(String onibusIdOnibus) {
		this.onibusIdOnibus = onibusIdOnibus;
		return this;
	}

	/**
	 *
	 * @return
	 * The avenidas
	 */
	public String getAvenidas() {
		return avenidas;
	}

	/**
	 *
	 * @param avenidas
	 * The avenidas
	 */
	public void setAvenidas(String avenidas) {
		this.avenidas = avenidas;
	}

	public Avenida withAvenidas(String avenidas) {
		this.avenidas = avenidas;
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

	public Avenida withDtAtualizacao(String dtAtualizacao) {
		this.dtAtualizacao = dtAtualizacao;
		return this;
	}

	@Override
	public String toString() {
		// The output is built by reflection, so fields added later appear in toString without any
		// change here.
		return ToStringBuilder.reflectionToString(this);
	}

}
