/*
 * Holds one JSON record with an id, a linked id under "onibus_id_onibus", a "google_maps" string
 * and a date string. Gson fills the fields through the keys given in @SerializedName. The
 * with-methods set a field and return this for chaining, and toString prints all fields by
 * reflection.
 */
package com.ralretix.manaus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class MapaIda {

	/**
	 * Read as a string even when the JSON value is a number.
	 */
	@SerializedName("id_mapa_ida")
	@Expose
	private String idMapaIda;
	@SerializedName("onibus_id_onibus")
	@Expose
	private String onibusIdOnibus;
	/**
	 * The string is stored exactly as received, and nothing here parses or checks it.
	 */
	@SerializedName("google_maps")
	@Expose
	private String googleMaps;
	/**
	 * The date is kept as unparsed text.
	 */
	@SerializedName("dt_atualizacao")
	@Expose
	private String dtAtualizacao;

	/**
	 *
	 * @return
	 * The idMapaIda
	 */
	public String getIdMapaIda() {
		return idMapaIda;
	}

	/**
	 *
	 * @param idMapaIda
	 * The id_mapa_ida
	 */
	public void setIdMapaIda(String idMapaIda) {
		this.idMapaIda = idMapaIda;
	}

	/**
	 * This sets the field and returns the same object, so that builders can chain calls.
	 */
	public MapaIda withIdMapaIda(String idMapaIda) {
		this.idMapaIda = idMapaIda;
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

	public MapaIda withOnibusIdOnibus(String onibusIdOnibus) {
		this.onibusIdOnibus = onibusIdOnibus;
		return this;
	}

	/**
	 *
	 * @return
	 * The googleMaps
	 */
	public String getGoogleMaps() {
		return googleMaps;
	}

	/**
	 *
	 * @param googleMaps
	 * The google_maps
	 */
	public void setGoogleMaps(String googleMaps) {
		this.googleMaps = googleMaps;
	}

	public MapaIda withGoogleMaps(String googleMaps) {
		this.googleMaps = googleMaps;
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

	public MapaIda withDtAtualizacao(String dtAtualizacao) {
		this.dtAtualizacao = dtAtualizacao;
		return this;
	}

	@Override
	public String toString() {
		// Reflection includes every declared field, nulls included, so new fields show up without
		// any change here.
		return ToStringBuilder.reflectionToString(this);
	}

}
