/*
 * Carries three string attributes of a company for Gson mapping. Each field is marked @Expose but
 * has no @SerializedName, so the JSON keys must match the field names exactly, and renaming a
 * field changes its key.
 */
package gob.osinergmin.facilito.domain;

import com.google.gson.annotations.Expose;

public class Empresa {

    @Expose
    private String codigoEmpConcesionaria;

    @Expose
    private String razonSocial;

    /**
     * Stored as a String, so leading zeros and symbols are kept as given.
     */
    @Expose
    private String numeroTelefonico;

    public String getCodigoEmpConcesionaria() {
        return codigoEmpConcesionaria;
    }

    public void setCodigoEmpConcesionaria(String codigoEmpConcesionaria) {
        this.codigoEmpConcesionaria = codigoEmpConcesionaria;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getNumeroTelefonico() {
        return numeroTelefonico;
    }

    public void setNumeroTelefonico(String numeroTelefonico) {
        this.numeroTelefonico = numeroTelefonico;
    }
}
