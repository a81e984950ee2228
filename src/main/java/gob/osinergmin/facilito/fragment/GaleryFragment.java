/*
 * Shows the device's images in a three-column grid and puts a preview of one image in the
 * activity's img_vista_previa container. When the view is built, the newest image by DATE_TAKEN is
 * previewed at once. Once the activity exists, the grid gets its adapter, fed by a second media
 * store query and by a count of empty photo slots read from the DENUNCIAS_PATH_FOTOS preferences.
 * Selections that GalleryAdapter reports through buttonPressed go on to the host activity, which
 * must implement SelectImageListener or attaching fails.
 */
package gob.osinergmin.facilito.fragment;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gob.osinergmin.facilito.R;
import gob.osinergmin.facilito.adapter.GalleryAdapter;
import gob.osinergmin.facilito.model.fotogalery;

import java.util.ArrayList;

public class GaleryFragment extends Fragment implements GalleryAdapter.AdapterInterface {
    //Aqui implementamos la interface AdapterInterface de nuestro adaptador GalleryAdapter

    public static String TAG = "Galeria";
    private RecyclerView recyclerGallery;
    Button toolbar_accion;

    private ArrayList<fotogalery> fotos_elegidas;

    /**
     * Host activity, set in onAttach; buttonPressed calls it, so it must be set before any item is
     * chosen.
     */
    SelectImageListener listener;

    //Interface para comunicar a la actividad la imagen seleccionada
    public interface SelectImageListener {
        public void ImagesSelected(GalleryAdapter.messaga mess, int contador) ;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that doesn't implement SelectImageListener fails here with a ClassCastException,
        // at attach time rather than on the first selection.
        try {
            listener = (SelectImageListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


    public GaleryFragment() {
        //Required empty public constructor
    }

   

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fotos_elegidas = new ArrayList<>();
        View v = inflater.inflate(R.layout.fragment_galery, container, false);
        recyclerGallery = (RecyclerView) v.findViewById(R.id.recycler_album);
        toolbar_accion= (Button) getActivity().findViewById(R.id.boton_toolbar);

        // Opens the preview on the newest image, when the media store has any.
        ArrayList<fotogalery> imagenes = getImagesPath(getActivity());
        if (!imagenes.isEmpty()) {
            // This runs before the view is returned, so the preview transaction is committed while
            // the grid is still empty; with no images the preview container is left as it is.
            changeToImagePreview(imagenes.get(0).getFoto(),0);
        }

        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //RecyclerView con un GridLayout de 3 columnas
        recyclerGallery.setHasFixedSize(true);
        recyclerGallery.setLayoutManager(new GridLayoutManager(getContext(), 3));

        // Ends as the number of null keys among foto_1 and foto_2: both null gives 1+1 = 2, foto_1
        // set and foto_2 null gives 0+1 = 1, foto_1 null and foto_2 set stays 1, both set gives 0.
        int contFotos=1;

        String foto1=getContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("foto_1",null);
        String foto2=getContext().getSharedPreferences("DENUNCIAS_PATH_FOTOS", Context.MODE_PRIVATE).getString("foto_2",null);
        if(foto1!=null){
            contFotos=0;
        }

        if(foto2==null){
            contFotos++;
        }

        Log.e("ContFotos",contFotos+"");


        // The media store is queried again here, so the grid reflects the images at this point,
        // not at onCreateView; this fragment is passed as the AdapterInterface that receives
        // selections.
        GalleryAdapter adapter = new GalleryAdapter(getImagesPath(getActivity()), R.layout.gallery_item, this, contFotos);

        recyclerGallery.setAdapter(adapter);

        recyclerGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GalleryAdapter.messaga mess= (GalleryAdapter.messaga) view.getTag();
                changeToImagePreview(mess.getRuta(),0);
            }
        });


    }

    //Metodo para obtener las rutas de todas las imagenes, de la mas reciente a la mas antigua
    public static ArrayList<fotogalery> getImagesPath(Activity activity) {
        // Each row becomes a fotogalery built from false and the row's DATA path, in DATE_TAKEN
        // descending order; with no images the list comes back empty.
        ArrayList<fotogalery> listOfAllImages = new ArrayList<>();
        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN};
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";

        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null,
                null, orderBy);

        // Only DATA is read; the bucket name and date columns are requested but not used here.
        int columnaRuta = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        while (cursor.moveToNext()) {
            String imagePath = cursor.getString(columnaRuta);
            fotogalery mess = new fotogalery(false, imagePath);
            listOfAllImages.add(mess);

        }
        cursor.close();
        return listOfAllImages;
    }



    //Implementamos la interface click
    @Override
    public void buttonPressed(GalleryAdapter.messaga item, int contador) {
        // Passes the adapter's item and counter to the activity unchanged.
        listener.ImagesSelected(item,contador);
    }

    private void changeToImagePreview(String photopath, int removalFlag) {
        Fragment fragment = null;
        fragment = new ImagePreviewFragment();

        Bundle bundle= new Bundle();
        // These keys are the ones ImagePreviewFragment reads in onCreate; renaming one side breaks
        // the preview.
        bundle.putString("image_path", photopath);
        bundle.putInt("removal_flag", removalFlag);
        fragment.setArguments(bundle);

        FragmentManager fragmentManager;
        fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // replace drops whatever preview was in img_vista_previa, so one ImagePreviewFragment is
        // shown at a time; commit only schedules the change, which the manager runs later.
        ft.replace(R.id.img_vista_previa, fragment, ImagePreviewFragment.TAG);
        ft.commit();
    }

    public static class RecyclerItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

        }

    }
}
