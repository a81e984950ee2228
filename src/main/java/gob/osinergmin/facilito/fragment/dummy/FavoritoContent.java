/*
 * Builds two fixed lists of sample favorite entries at class load, plus a map keyed by each
 * entry's id. The static block fills ITEMS via addItem and ITEMS2 via addItem2, and both helpers
 * also put into the shared ITEM_MAP. Each entry comes from CreateFavoritoItem with a null image
 * and a location text.
 */
package gob.osinergmin.facilito.fragment.dummy;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FavoritoContent {

    public static final List<Favorito> ITEMS = new ArrayList<Favorito>();

    public static final List<Favorito> ITEMS2 = new ArrayList<Favorito>();


    public static final Map<String, Favorito> ITEM_MAP = new HashMap<String, Favorito>();

    /**
     * Loop count: the first loop adds 8 items per pass (80 in ITEMS) and the second adds 9 per
     * pass (90 in ITEMS2).
     */
    private static final int COUNT = 10;

    static {
        for (int i = 1; i <= COUNT; i++) {
            addItem(CreateFavoritoItem(null,"Repsol Av La Paz 25436 Surco"));
            addItem(CreateFavoritoItem(null,"Repsol Av La Paz 25436 Surco"));
            addItem(CreateFavoritoItem(null,"Repsol Av La Paz 25436 Surco"));
            addItem(CreateFavoritoItem(null,"Repsol Av La Paz 25436 Surco"));
            addItem(CreateFavoritoItem(null,"Repsol Av La Paz 25436 Surco"));

            addItem(CreateFavoritoItem(null,"Repsol Av La Paz 25436 Surco"));
            addItem(CreateFavoritoItem(null,"Repsol Av La Paz 25436 Surco"));
            addItem(CreateFavoritoItem(null,"Repsol Av La Paz 25436 Surco"));

        }
        for (int i = 1; i <= COUNT; i++) {
            addItem2(CreateFavoritoItem(null,"Estadio Nacional A.V La paz 25436 Surco"));
            addItem2(CreateFavoritoItem(null,"Estadio Nacional A.V La paz 25436 Surco"));
            addItem2(CreateFavoritoItem(null,"Estadio Nacional A.V La paz 25436 Surco"));
            addItem2(CreateFavoritoItem(null,"Estadio Nacional A.V La paz 25436 Surco"));
            addItem2(CreateFavoritoItem(null,"Estadio Nacional A.V La paz 25436 Surco"));
            addItem2(CreateFavoritoItem(null,"Estadio Nacional A.V La paz 25436 Surco"));
            addItem2(CreateFavoritoItem(null,"Estadio Nacional A.V La paz 25436 Surco"));
            addItem2(CreateFavoritoItem(null,"Estadio Nacional A.V La paz 25436 Surco"));
            addItem2(CreateFavoritoItem(null,"Estadio Nacional A.V La paz 25436 Surco"));

        }
    }

    /**
     * The Favorito constructor fixes id to "1", so every put uses the same key and ITEM_MAP ends
     * with one entry, the last item added by addItem2.
     */
    private static void addItem(Favorito item) {
        ITEMS.add(item);
        ITEM_MAP.put(item.id, item);
    }

    private static void addItem2(Favorito item) {
        ITEMS2.add(item);
        ITEM_MAP.put(item.id, item);

    }
    private static Favorito CreateFavoritoItem(ImageView imagen,String ubicacion) {


     return new Favorito(imagen,ubicacion);
    }

    /**
     * A dummy item representing a piece of content.
     */
    public static class Favorito {
        public final String id;
        /**
         * Null for every sample entry built in this class.
         */
        public final ImageView imagen;
        public final String ubicacion;


        public Favorito(ImageView imagen, String ubicacion) {
            // The id does not come from the arguments; every instance gets the same value.
            this.id="1";
            this.imagen = imagen;
            this.ubicacion = ubicacion;

        }


    }
}
