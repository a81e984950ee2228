/*
 * Builds two fixed lists of sample rows for list screens when the class is first loaded, plus one
 * lookup map keyed by the grifo string. The static block fills ITEMS through addItem and ITEMS2
 * through addItem2, and both helpers also write into the shared ITEM_MAP. All three collections
 * are public, static and mutable, so any code that changes them changes what every later reader
 * sees.
 */
package gob.osinergmin.facilito.fragment.dummy;

import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper class for providing sample content for user interfaces.
 * <p>
 */
public class DummyContent {

    /**
     * An array of sample (dummy) items.
     */
    public static final List<DummyItem> ITEMS = new ArrayList<DummyItem>();

    /**
     * Filled only by addItem2, with the same texts as ITEMS but in a different field order.
     */
    public static final List<DummyItem> ITEMS2 = new ArrayList<DummyItem>();

    /**
     * A map of sample (dummy) items, by grifo name.
     */
    public static final Map<String, DummyItem> ITEM_MAP = new HashMap<String, DummyItem>();

    /**
     * Number of loop passes; each pass adds ten items, so each list ends with 10 × 10 = 100
     * entries.
     */
    private static final int COUNT = 10;

    static {
        for (int i = 1; i <= COUNT; i++) {
            addItem(createDummyItem(null,"Primax", "S/. 10.00", "30KM ",null));
            addItem(createDummyItem(null,"Primax", "S/. 10.00", "30KM ",null));
            addItem(createDummyItem(null,"Primax", "S/. 10.00", "30KM ",null));
            addItem(createDummyItem(null,"Primax", "S/. 10.00", "30KM ",null));
            addItem(createDummyItem(null,"Primax", "S/. 10.00", "30KM ",null));

            addItem(createDummyItem(null,"Primax", "S/. 10.00", "30KM ",null));
            addItem(createDummyItem(null,"Primax", "S/. 10.00", "30KM ",null));
            addItem(createDummyItem(null,"Primax", "S/. 10.00", "30KM ",null));
            addItem(createDummyItem(null,"Primax", "S/. 10.00", "30KM ",null));
            addItem(createDummyItem(null,"Primax", "S/. 10.00", "30KM ",null));
        }
        // In this loop the third argument, which fills precio, is the distance text and the
        // fourth, which fills distancia, is the price text, the reverse of the first loop.
        for (int i = 1; i <= COUNT; i++) {
            addItem2(createDummyItem(null,"Primax", "30KM de distancia", "S/. 10.00",null));
            addItem2(createDummyItem(null,"Primax", "30KM de distancia", "S/. 10.00",null));
            addItem2(createDummyItem(null,"Primax", "30KM de distancia", "S/. 10.00",null));
            addItem2(createDummyItem(null,"Primax", "30KM de distancia", "S/. 10.00",null));
            addItem2(createDummyItem(null,"Primax", "30KM de distancia", "S/. 10.00",null));
            addItem2(createDummyItem(null,"Primax", "30KM de distancia", "S/. 10.00",null));
            addItem2(createDummyItem(null,"Primax", "30KM de distancia", "S/. 10.00",null));
            addItem2(createDummyItem(null,"Primax", "30KM de distancia", "S/. 10.00",null));
            addItem2(createDummyItem(null,"Primax", "30KM de distancia", "S/. 10.00",null));
            addItem2(createDummyItem(null,"Primax", "30KM de distancia", "S/. 10.00",null));
        }
    }

    /**
     * Every sample item has the same grifo, so each put replaces the previous entry; after the
     * static block the map holds one item, the last one added by addItem2.
     */
    private static void addItem(DummyItem item) {
        ITEMS.add(item);
        ITEM_MAP.put(item.grifo, item);
    }

    private static void addItem2(DummyItem item) {
        ITEMS2.add(item);
        ITEM_MAP.put(item.grifo, item);

    }

    private static DummyItem createDummyItem(ImageView imagen,String grifo,String precio, String distancia,ImageView flecha) {
        return new DummyItem(imagen,grifo,precio,distancia,flecha);
    }

    /**
     * A dummy item representing a piece of content.
     */
    public static class DummyItem {
        public  final ImageView imagen;
        public  final String grifo;
        public final String precio;
        public final String distancia;
        public final ImageView flecha;

        /**
         * Stores the five references as given, with no null checks; the sample data passes null
         * for both image views.
         */
        public DummyItem(ImageView imagen,String grifo,String precio, String distancia,ImageView flecha) {
            this.imagen = imagen;
            this.grifo = grifo;
            this.precio = precio;
            this.distancia = distancia;
            this.flecha = flecha;
        }


    }
}
