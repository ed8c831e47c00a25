/*
 * Holds one JSON record that matches MapaIda in shape, with its own id key "id_mapa_volta". The
 * linked id under "onibus_id_onibus", the "google_maps" string and the date are stored as they
 * arrive. The with-methods return this so that setters can be chained, and toString prints every
 * field by reflection.
 */
package com.ralretix.manaus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang.builder.ToStringBuilder;

public class MapaVolta {

	/**
	 * This is the only key that differs from MapaIda, so the two record types cannot share one
	 * Gson mapping.
	 */
	@SerializedName("id_mapa_volta")
	@Expose
	private String idMapaVolta;
	/**
	 * Gson reads a JSON number here as its text, so the id stays a string.
	 */
	@SerializedName("onibus_id_onibus")
	@Expose
	private String onibusIdOnibus;
	/**
	 * Stored verbatim, with no parsing or format check here.
	 */
	@SerializedName("google_maps")
	@Expose
	private String googleMaps;
	@SerializedName("dt_atualizacao")
	@Expose
	private String dtAtualizacao;

	/**
	 *
	 * @return
	 * The idMapaVolta
	 */
	public String getIdMapaVolta() {
		return idMapaVolta;
	}

	/**
	 *
	 * @param idMapaVolta
	 * The id_mapa_volta
	 */
	public void setIdMapaVolta(String idMapaVolta) {
		this.idMapaVolta = idMapaVolta;
	}

	/**
	 * This sets the field and returns the same object for chained setup.
	 */
	public MapaVolta withIdMapaVolta(String idMapaVolta) {
		this.idMapaVolta = idMapaVolta;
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

	public MapaVolta withOnibusIdOnibus(String onibusIdOnibus) {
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

	public MapaVolta withGoogleMaps(String googleMaps) {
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

	public MapaVolta withDtAtualizacao(String dtAtualizacao) {
		this.dtAtualizacao = dtAtualizacao;
		return this;
	}

	@Override
	public String toString() {
		// Reflection prints every field, null ones included, under its Java name rather than its
		// JSON key.
		return ToStringBuilder.reflectionToString(this);
	}

}
