/*
 * Holds one row of six string values: number, name, date, time, description and state. Each getter
 * and setter reads or replaces its field directly.
 */
package gob.osinergmin.facilito.model;

public class DenunciaBandeja {

    private String NumeroDenuncia;
    private String NombreDenuncia;
    private String FechaDenuncia;
    private String HoraDenuncia;

    public String getDescDenuncia() {
        return DescDenuncia;
    }

    public void setDescDenuncia(String descDenuncia) {
        DescDenuncia = descDenuncia;
    }

    public String getEstadoDenuncia() {
        return EstadoDenuncia;
    }

    public void setEstadoDenuncia(String estadoDenuncia) {
        EstadoDenuncia = estadoDenuncia;
    }

    /**
     * Declared after their accessors, but like the other fields they are set only by the
     * constructor or their setters.
     */
    private String DescDenuncia;
    private String EstadoDenuncia;

    /**
     * Arguments map to fields in the order listed; date and time arrive as separate strings and
     * are stored without parsing or checks, so any format is kept as given.
     */
    public DenunciaBandeja(String NumeroDenuncia,String NombreDenuncia, String FechaDenuncia, String HoraDenuncia ,String DescDenuncia, String EstadoDenuncia) {
        this.NumeroDenuncia = NumeroDenuncia;
        this.NombreDenuncia = NombreDenuncia;
        this.FechaDenuncia = FechaDenuncia;
        this.HoraDenuncia = HoraDenuncia;
        this.DescDenuncia = DescDenuncia;
        this.EstadoDenuncia = EstadoDenuncia;
    }


    public String getNumeroDenuncia() {
        return NumeroDenuncia;
    }

    public void setNumeroDenuncia(String numeroDenuncia) {
        NumeroDenuncia = numeroDenuncia;
    }

    public String getNombreDenuncia() {
        return NombreDenuncia;
    }

    public void setNombreDenuncia(String nombreDenuncia) {
        NombreDenuncia = nombreDenuncia;
    }

    public String getFechaDenuncia() {
        return FechaDenuncia;
    }

    public void setFechaDenuncia(String fechaDenuncia) {
        FechaDenuncia = fechaDenuncia;
    }

      public String getHoraDenuncia() {
        return HoraDenuncia;
    }

    public void setHoraDenuncia(String horaDenuncia) {
        HoraDenuncia = horaDenuncia;
    }
}
