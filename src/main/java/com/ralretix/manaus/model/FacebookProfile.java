package com.ralretix.manaus.model;

import com.google.gson.annotations.Expose;

/**
 * The Facebook profile of a contributor. Its field names are the parameters sent to the
 * collaboration server.
 */
public class FacebookProfile {

	@Expose private String id;
	@Expose private String name;
	@Expose private String link_perfil;
	@Expose private String email;
	@Expose private String sexo;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setLink_perfil(String link_perfil) {
		this.link_perfil = link_perfil;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setSexo(String sexo) {
		this.sexo = sexo;
	}
}
