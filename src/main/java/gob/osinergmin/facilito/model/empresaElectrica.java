/*
 * Holds a company record of three strings: a business name, a phone number and a concession code,
 * each with a plain getter and setter.
 */
package gob.osinergmin.facilito.model;

public class empresaElectrica {
    /**
     * Fields have no access modifier, so code in this package can read or write them directly
     * without the accessors.
     */
    String razonSocial;
    String numeroTelefonico;
    String codigoEmpConcesionaria;

    public String getCodigoEmpConcesionaria() {
        return codigoEmpConcesionaria;
    }

    public void setCodigoEmpConcesionaria(String codigoEmpConcesionaria) {
        this.codigoEmpConcesionaria = codigoEmpConcesionaria;
    }

    public String getNumeroTelefonico() {
        return numeroTelefonico;
    }

    public void setNumeroTelefonico(String numeroTelefonico) {
        this.numeroTelefonico = numeroTelefonico;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }
}
