/*
 * Holds one JSON record of four string fields mapped through Gson. Each field's snake_case key is
 * declared in @SerializedName, and the with-methods return this so that setters can be chained.
 */
package com.ralretix.manaus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Bairro {

	@SerializedName("id_bairro")
	@Expose
	private String idBairro;
	/**
	 * The value is kept as the JSON text, so a number in the response arrives as a string such as
	 * "3".
	 */
	@SerializedName("zona_id_zona")
	@Expose
	private String zonaIdZona;
	@SerializedName("nm_bairro")
	@Expose
	private String nmBairro;
	/**
	 * The date arrives as raw text, and no part of this class parses or checks its format.
	 */
	@SerializedName("dt_atualizacao")
	@Expose
	private String dtAtualizacao;

	/**
	 *
	 * @return
	 * The idBairro
	 */
	public String getIdBairro() {
		return idBairro;
	}

	/**
	 *
	 * @param idBairro
	 * The id_bairro
	 */
	public void setIdBairro(String idBairro) {
		this.idBairro = idBairro;
	}

	/**
	 * This sets the field and returns the same object, so that setters can be chained.
	 */
	public Bairro withIdBairro(String idBairro) {
		this.idBairro = idBairro;
		return this;
	}

	/**
	 *
	 * @return
	 * The zonaIdZona
	 */
	public String getZonaIdZona() {
		return zonaIdZona;
	}

	/**
	 *
	 * @param zonaIdZona
	 * The zona_id_zona
	 */
	public void setZonaIdZona(String zonaIdZona) {
		this.zonaIdZona = zonaIdZona;
	}

	public Bairro withZonaIdZona(String zonaIdZona) {
		this.zonaIdZona = zonaIdZona;
		return this;
	}

	/**
	 *
	 * @return
	 * The nmBairro
	 */
	public String getNmBairro() {
		return nmBairro;
	}

	/**
	 *
	 * @param nmBairro
	 * The nm_bairro
	 */
	public void setNmBairro(String nmBairro) {
		this.nmBairro = nmBairro;
	}

	public Bairro withNmBairro(String nmBairro) {
		this.nmBairro = nmBairro;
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

	public Bairro withDtAtualizacao(String dtAtualizacao) {
		this.dtAtualizacao = dtAtualizacao;
		return this;
	}

	@Override
	public String toString() {
		// The fields are printed by reflection, so this always matches the current set of fields.
		return ToStringBuilder.reflectionToString(this);
	}

}
