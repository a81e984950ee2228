package gob.osinergmin.facilito.model;

/**
 * Element type of BandejaTrazabilidadActivity's unused items list; the rows it shows are
 * domain.Acciones.
 */
public class estadosTrazabilidad {
}
