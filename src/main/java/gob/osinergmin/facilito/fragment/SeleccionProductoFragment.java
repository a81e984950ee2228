/*
 * Shows the fragment_seleccion_producto layout and holds no state or logic of its own.
 */
package gob.osinergmin.facilito.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import gob.osinergmin.facilito.R;

public class SeleccionProductoFragment extends Fragment {

    /**
     * Kept public and empty because the framework re-creates fragments through this constructor,
     * for instance after a configuration change.
     */
    public SeleccionProductoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_seleccion_producto, container, false);
    }
}
