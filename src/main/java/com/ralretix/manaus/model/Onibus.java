package com.ralretix.manaus.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for one row of the "onibus" list. It has no with* setters and no toString override.
 */
public class Onibus {

	@SerializedName("id_onibus")
	@Expose
	private String idOnibus;
	/**
	 * The number is kept as a string, so it is compared and sorted as text, not as a number.
	 */
	@SerializedName("num_onibus")
	@Expose
	private String numOnibus;
	@SerializedName("cd_cidade")
	@Expose
	private String cdCidade;
	@SerializedName("url_amigavel")
	@Expose
	private String urlAmigavel;
	@Expose
	private String ativo;
	@SerializedName("dt_atualizacao")
	@Expose
	private String dtAtualizacao;

	/**
	 *
	 * @return
	 * The idOnibus
	 */
	public String getIdOnibus() {
		return idOnibus;
	}

	/**
	 *
	 * @param idOnibus
	 * The id_onibus
	 */
	public void setIdOnibus(String idOnibus) {
		this.idOnibus = idOnibus;
	}

	/**
	 *
	 * @return
	 * The numOnibus
	 */
	public String getNumOnibus() {
		return numOnibus;
	}

	/**
	 *
	 * @param numOnibus
	 * The num_onibus
	 */
	public void setNumOnibus(String numOnibus) {
		this.numOnibus = numOnibus;
	}

	/**
	 *
	 * @return
	 * The cdCidade
	 */
	public String getCdCidade() {
		return cdCidade;
	}

	/**
	 *
	 * @param cdCidade
	 * The cd_cidade
	 */
	public void setCdCidade(String cdCidade) {
		this.cdCidade = cdCidade;
	}

	/**
	 *
	 * @return
	 * The urlAmigavel
	 */
	public String getUrlAmigavel() {
		return urlAmigavel;
	}

	/**
	 *
	 * @param urlAmigavel
	 * The url_amigavel
	 */
	public void setUrlAmigavel(String urlAmigavel) {
		this.urlAmigavel = urlAmigavel;
	}

	/**
	 *
	 * @return
	 * The ativo
	 */
	public String getAtivo() {
		return ativo;
	}

	/**
	 *
	 * @param ativo
	 * The ativo
	 */
	public void setAtivo(String ativo) {
		this.ativo = ativo;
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

}
