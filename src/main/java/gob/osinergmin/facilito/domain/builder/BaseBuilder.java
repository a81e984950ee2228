/*
 * Gives the builder subclasses one shared Gson that maps only @Expose fields.
 */
package gob.osinergmin.facilito.domain.builder;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class BaseBuilder {

    Gson gson = new GsonBuilder()
            .excludeFieldsWithoutExposeAnnotation()
            .create();

}
