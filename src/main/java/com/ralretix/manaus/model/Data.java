/*
 * Holds the whole Gson response as ten lists, each bound to one JSON key. UpdateManager checks
 * getSize to decide whether to offer a restart, then writes the full object back to JSON under
 * "dataUpdated". Every list starts out as an empty ArrayList, and getSize adds up their sizes.
 * Most lists have a getter, a setter and a chaining with-method. The lists for horarioPartida and
 * roteiroVolta have no with-method.
 */
package com.ralretix.manaus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Data {

	/**
	 * Data has an implicit no-argument constructor, so Gson runs these initializers, and a key
	 * missing from the response leaves an empty list rather than null.
	 */
	@Expose private List<Avenida> avenidas = new ArrayList<Avenida>();
	@Expose private List<Bairro> bairro = new ArrayList<Bairro>();
	@SerializedName("bairro_onibus")
	@Expose private List<BairroOnibus> bairroOnibus = new ArrayList<BairroOnibus>();
	@SerializedName("mapa_ida")
	@Expose private List<MapaIda> mapaIda = new ArrayList<MapaIda>();
	@SerializedName("mapa_volta")
	@Expose private List<MapaVolta> mapaVolta = new ArrayList<MapaVolta>();
    /**
     * The key here is "onibus", and no toString is defined in Onibus, so its entries print in the
     * default Object form.
     */
    @Expose private List<Onibus> onibus = new ArrayList<Onibus>();
	@SerializedName("ponto_referencia")
	@Expose private List<PontoReferencia> pontoReferencia = new ArrayList<PontoReferencia>();
	@SerializedName("roteiro_ida")
	@Expose private List<RoteiroIda> roteiroIda = new ArrayList<RoteiroIda>();
	@SerializedName("roteiro_volta")
	@Expose private List<RoteiroVolta> roteiroVolta = new ArrayList<RoteiroVolta>();
	@SerializedName("horario_partida")
	@Expose private List<HorarioPartida> horarioPartida = new ArrayList<HorarioPartida>();

	public List<HorarioPartida> getHorarioPartida() {
		return horarioPartida;
	}

	public void setHorarioPartida(List<HorarioPartida> horarioPartida) {
		this.horarioPartida = horarioPartida;
	}

	/**
	 *
	 * @return
	 * The avenidas
	 */
	public List<Avenida> getAvenidas() {
		return avenidas;
	}

	/**
	 *
	 * @param avenidas
	 * The avenidas
	 */
	public void setAvenidas(List<Avenida> avenidas) {
		this.avenidas = avenidas;
	}

	/**
	 * This replaces the list reference itself and does not copy it. Later changes to the caller's
	 * list show through this object.
	 */
	public Data withAvenidas(List<Avenida> avenidas) {
		this.avenidas = avenidas;
		return this;
	}

	/**
	 *
	 * @return
	 * The bairro
	 */
	public List<Bairro> getBairro() {
		return bairro;
	}

	/**
	 *
	 * @param bairro
	 * The bairro
	 */
	public void setBairro(List<Bairro> bairro) {
		this.bairro = bairro;
	}

	public Data withBairro(List<Bairro> bairro) {
		this.bairro = bairro;
		return this;
	}

	/**
	 *
	 * @return
	 * The bairroOnibus
	 */
	public List<BairroOnibus> getBairroOnibus() {
		return bairroOnibus;
	}

	/**
	 *
	 * @param bairroOnibus
	 * The bairro_onibus
	 */
	public void setBairroOnibus(List<BairroOnibus> bairroOnibus) {
		this.bairroOnibus = bairroOnibus;
	}

	public Data withBairroOnibus(List<BairroOnibus> bairroOnibus) {
		this.bairroOnibus = bairroOnibus;
		return this;
	}

	/**
	 *
	 * @return
	 * The mapaIda
	 */
	public List<MapaIda> getMapaIda() {
		return mapaIda;
	}

	/**
	 *
	 * @param mapaIda
	 * The mapa_ida
	 */
	public void setMapaIda(List<MapaIda> mapaIda) {
		this.mapaIda = mapaIda;
	}

	public Data withMapaIda(List<MapaIda> mapaIda) {
		this.mapaIda = mapaIda;
		return this;
	}

	/**
	 *
	 * @return
	 * The mapaVolta
	 */
	public List<MapaVolta> getMapaVolta() {
		return mapaVolta;
	}

	/**
	 *
	 * @param mapaVolta
	 * The mapa_volta
	 */
	public void setMapaVolta(List<MapaVolta> mapaVolta) {
		this.mapaVolta = mapaVolta;
	}

	public Data withMapaVolta(List<MapaVolta> mapaVolta) {
		this.mapaVolta = mapaVolta;
		return this;
	}

	/**
	 *
	 * @return
	 * The onibus
	 */
	public List<Onibus> getOnibus() {
		return onibus;
	}

	/**
	 *
	 * @param onibus
	 * The onibus
	 */
	public void setOnibus(List<Onibus> onibus) {
		this.onibus = onibus;
	}

	public Data withOnibus(List<Onibus> onibus) {
		this.onibus = onibus;
		return this;
	}

	/**
	 *
	 * @return
	 * The pontoReferencia
	 */
	public List<PontoReferencia> getPontoReferencia() {
		return pontoReferencia;
	}

	/**
	 *
	 * @param pontoReferencia
	 * The ponto_referencia
	 */
	public void setPontoReferencia(List<PontoReferencia> pontoReferencia) {
		this.pontoReferencia = pontoReferencia;
	}

	public Data withPontoReferencia(List<PontoReferencia> pontoReferencia) {
		this.pontoReferencia = pontoReferencia;
		return this;
	}

	/**
	 *
	 * @return
	 * The roteiroIda
	 */
	public List<RoteiroIda> getRoteiroIda() {
		return roteiroIda;
	}

	/**
	 *
	 * @param roteiroIda
	 * The roteiro_ida
	 */
	public Data withRoteiroIda(List<RoteiroIda> roteiroIda) {
		this.roteiroIda = roteiroIda;
		return this;
	}

	/**
	 * The total number of records across all ten lists, with duplicates counted. For example, 3
	 * avenidas and 2 bairros with every other list empty gives 5. UpdateManager treats any
	 * positive total as new data.
	 */
	public int getSize() {
		int count = 0;
		// Each getter must return a non-null list. A setter given null makes this call throw
		// NullPointerException.
		count += getAvenidas().size();
		count += getBairro().size();
		count += getBairroOnibus().size();
		count += getMapaIda().size();
		count += getMapaVolta().size();
		count += getOnibus().size();
		count += getPontoReferencia().size();
		count += getRoteiroIda().size();
		count += getRoteiroVolta().size();
		count += getHorarioPartida().size();
		return count;
	}

	/**
	 *
	 * @param roteiroIda
	 * The roteiro_ida
	 */
	public void setRoteiroIda(List<RoteiroIda> roteiroIda) {
		this.roteiroIda = roteiroIda;
	}

	/**
	 * This list has a getter and a setter but no with-method, so it cannot be set in a chain.
	 */
	public List<RoteiroVolta> getRoteiroVolta() {
		return roteiroVolta;
	}

	public void setRoteiroVolta(List<RoteiroVolta> roteiroVolta) {
		this.roteiroVolta = roteiroVolta;
	}

	@Override
	public String toString() {
		// Reflection prints each list through its own toString, which in turn prints its elements.
		return ToStringBuilder.reflectionToString(this);
	}

}
