/*
 * Holds one departure time record read by Gson. There are four string fields, each tied to its
 * snake_case key by @SerializedName, with plain getters and setters only.
 */
package com.ralretix.manaus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HorarioPartida {

	/**
	 * The record's own key, read as a string even when the JSON sends a number.
	 */
	@SerializedName("id_horario_partida")
	@Expose
	private String idHorarioPartida;
	/**
	 * Links the time to an id under "onibus_id_onibus". Nothing here checks that the id exists.
	 */
	@SerializedName("onibus_id_onibus")
	@Expose
	private String onibusIdOnibus;
	/**
	 * The time is kept as free text, unparsed, so any sorting or comparing is done as strings.
	 */
	@SerializedName("desc_horario")
	@Expose
	private String descHorario;
	@SerializedName("dt_atualizacao")
	@Expose
	private String dtAtualizacao;

	/**
	 * 
	 * @return
	 *     The idHorarioPartida
	 */
	public String getIdHorarioPartida() {
		return idHorarioPartida;
	}

	/**
	 * 
	 * @param idHorarioPartida
	 *     The id_horario_partida
	 */
	public void setIdHorarioPartida(String idHorarioPartida) {
		this.idHorarioPartida = idHorarioPartida;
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
	 * 
	 * @return
	 *     The descHorario
	 */
	public String getDescHorario() {
		return descHorario;
	}

	/**
	 * 
	 * @param descHorario
	 *     The desc_horario
	 */
	public void setDescHorario(String descHorario) {
		this.descHorario = descHorario;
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

}
