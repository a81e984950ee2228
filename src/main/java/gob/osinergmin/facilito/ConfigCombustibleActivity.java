/*
 * Shows a two-tab list of fuel establishments, where each tab is an ItemFragment and differs only
 * in the integer "frag" argument it receives (1 for the "Precio" tab, 2 for the "Distancia" tab).
 * The fragments are held by an inner pager adapter and shown through a ViewPager that drives a
 * TabLayout. A custom action bar view shows the place name passed in the starting intent and a
 * back icon that calls onBackPressed. On each resume the activity registers itself with the
 * application as the current activity.
 */
package gob.osinergmin.facilito;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import gob.osinergmin.facilito.app.OsinergminApplication;
import gob.osinergmin.facilito.fragment.ItemFragment;
import gob.osinergmin.facilito.model.Establecimientos;

import java.util.ArrayList;
import java.util.List;

public class ConfigCombustibleActivity extends AppCompatActivity implements ItemFragment.OnListFragmentInteractionListener, View.OnClickListener {

    private Context ctx;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    ImageView ic_back_regresar_mapa;

    OsinergminApplication mApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_combustible);

        // The adapter is attached before the tabs are linked, so setupWithViewPager can build one
        // tab per page, titled from getPageTitle.
        viewPager = (ViewPager) findViewById(R.id.viewpager_comb);
        setupViewPager(viewPager);

        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);

        ctx = this;

        tabLayout.setPadding(0,20,0,0);
        tabLayout.setSelectedTabIndicatorColor(Color.WHITE);
        tabLayout.setSelectedTabIndicatorHeight(8);

        getSupportActionBar().setDisplayOptions(android.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.textview_ubicacion);

        View myView = getSupportActionBar().getCustomView();
        TextView textoUbicacion = (TextView) myView.findViewById(R.id.txt_ubicacion_toolbar);
        Log.e("Prueba",textoUbicacion.getText().toString());
        // getExtras() must be non-null, so the activity has to be started with extras; when
        // "namePlace" is absent the label is set to an empty string.
        textoUbicacion.setText(getIntent().getExtras().getString("namePlace",""));

        ic_back_regresar_mapa = (ImageView) myView.findViewById(R.id.ic_back_regresar_mapa);
        ic_back_regresar_mapa.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the application always holds whichever screen resumed last.
        mApplication = OsinergminApplication.getApplication();
        mApplication.setActivityCurrent(this);
    }

    /**
     * The order of the addFragment calls sets the tab order: index 0 is "Precio" with frag 1, and
     * index 1 is "Distancia" with frag 2.
     */
    private void setupViewPager(ViewPager viewPager) {

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());

        Bundle bundle = new Bundle();
        Bundle bundle2 = new Bundle();
        bundle.putInt("frag", 1);
        bundle2.putInt("frag", 2);

        ItemFragment fragment1 = new ItemFragment();
        fragment1.setArguments(bundle);

        ItemFragment fragment2 = new ItemFragment();
        fragment2.setArguments(bundle2);

        adapter.addFragment(fragment1, "Precio");
        adapter.addFragment(fragment2, "Distancia");

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_back_regresar_mapa:
                onBackPressed();
                break;
            default:
                break;
        }
    }



    /**
     * Keeps fragments and titles in two parallel lists that addFragment fills together, so index i
     * returns both the page and its title; the lists must be filled before setAdapter, because
     * getCount reads their size.
     */
    class ViewPagerAdapter extends FragmentPagerAdapter {

        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }


    /**
     * Taps on list items are received here but trigger no action on this screen.
     */
    @Override
    public void onListFragmentInteraction(Establecimientos item) {
    }

    /**
     * Returns the context assigned in onCreate, or null if called before onCreate.
     */
    public Context getContext(){

        try {
            return this.ctx;
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }


    }

}
