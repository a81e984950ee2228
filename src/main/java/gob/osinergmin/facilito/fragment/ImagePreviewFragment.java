/*
 * Shows one image file, whose absolute path comes from the fragment arguments, and a button that
 * reports option 0 to the host activity through AddFragment. The host must implement AddFragment,
 * which onAttach checks. The fragment must be created with arguments holding image_path, as
 * GaleryFragment.changeToImagePreview does. onCreate reads them, onCreateView binds the button,
 * and onActivityCreated loads the image once the ImageView exists.
 */
package gob.osinergmin.facilito.fragment;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import gob.osinergmin.facilito.R;

import java.io.File;

public class ImagePreviewFragment extends Fragment {

    public static String TAG = "Vista Previa";
    private ImageView imagePreview;
    private Button img_cam;
    private LinearLayout barra_opc;
    private String imagePath;
    private int removalFlag;

    AddFragment listener;
    public interface AddFragment {
        public void AddFragmentSelect(int opcion) ;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (AddFragment) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement InterfaceAddFragment");
        }
    }


    public ImagePreviewFragment() {
        //Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the values outlive view re-creation; a missing key gives null for
        // the path and 0 for the flag.
        imagePath = getArguments().getString("image_path");
        removalFlag = getArguments().getInt("removal_flag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_imagepreview, container, false);
        imagePreview = (ImageView) view.findViewById(R.id.image_preview);

        img_cam = (Button) view.findViewById(R.id.img_cam);
        img_cam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.AddFragmentSelect(0);
            }
        });


        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Glide.with(this).load(Uri.parse("file://" + imagePath)).into(imagePreview);
    }

    private void deleteFileIfExists(String path) {
        File fileToDelete = new File(path);
        if (fileToDelete.exists()) {
            fileToDelete.delete();
        }
    }

}
