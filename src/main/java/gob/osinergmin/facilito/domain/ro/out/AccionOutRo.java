/*
 * Declares an output object that adds no fields beyond those of BaseOutRO.
 */
package gob.osinergmin.facilito.domain.ro.out;

public class AccionOutRo extends BaseOutRO{
}
