/*
 * Mutable holder for a price report: a token, a user id, nombre and DNI, a description,
 * codOsinergmin and razonSocial, a category code, an image held as a String, and a double sale
 * price. Values are stored exactly as given; nothing here validates, encodes or rounds them.
 */
package gob.osinergmin.facilito.ModelsRetrofit;

public class PostReportarPrecioCuerpo {
    private String token;
    private int idUsuario;
    private String nombre;
    /**
     * DNI is uppercase, unlike the other fields, so its accessors are getDNI and setDNI. The
     * constructor assigns it without this because the parameter is the lowercase dni.
     */
    private String DNI;
    private String descripcion;
    private String codOsinergmin;
    private String razonSocial;
    private String codigoCategoria;
    private String base64Image;
    /**
     * precioVenta is a double, so a price such as 15.99 may not be held exactly, and any rounding
     * for display is left to callers.
     */
    private double precioVenta;

    /**
     * Leaves every String null, idUsuario at 0 and precioVenta at 0.0 until the setters run.
     */
    public PostReportarPrecioCuerpo() {
    }

    /**
     * Eight of the ten parameters are Strings, so their order must match exactly: token,
     * idUsuario, nombre, dni, descripcion, codOsinergmin, razonSocial, codigoCategoria,
     * base64Image, precioVenta.
     */
    public PostReportarPrecioCuerpo(String token, int idUsuario, String nombre, String dni, String descripcion, String codOsinergmin, String razonSocial,
                                             String codigoCategoria, String base64Image, double precioVenta) {
        this.token = token;
        this.idUsuario = idUsuario;
        this.nombre = nombre;
        DNI = dni;
        this.descripcion = descripcion;
        this.codOsinergmin = codOsinergmin;
        this.razonSocial = razonSocial;
        this.codigoCategoria = codigoCategoria;
        this.base64Image = base64Image;
        this.precioVenta = precioVenta;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(int idUsuario) {
        this.idUsuario = idUsuario;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDNI() {
        return DNI;
    }

    public void setDNI(String DNI) {
        this.DNI = DNI;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public String getCodOsinergmin() {
        return codOsinergmin;
    }

    public void setCodOsinergmin(String codOsinergmin) {
        this.codOsinergmin = codOsinergmin;
    }

    public String getRazonSocial() {
        return razonSocial;
    }

    public void setRazonSocial(String razonSocial) {
        this.razonSocial = razonSocial;
    }

    public String getCodigoCategoria() {
        return codigoCategoria;
    }

    public void setCodigoCategoria(String codigoCategoria) {
        this.codigoCategoria = codigoCategoria;
    }

    public String getBase64Image() {
        return base64Image;
    }

    public void setBase64Image(String base64Image) {
        this.base64Image = base64Image;
    }

    public double getPrecioVenta() {
        return precioVenta;
    }

    public void setPrecioVenta(double precioVenta) {
        this.precioVenta = precioVenta;
    }
}
