/*
 * Map activity: onCreate inflates a layout holding a SupportMapFragment and asks it for the map
 * asynchronously. onMapReady then keeps the map, places one marker and moves the camera to it.
 */
package com.normevik.client.moudle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.normevik.client.R;

public class GoogeMapActivity extends FragmentActivity implements OnMapReadyCallback {


    private GoogleMap mMap;
    public static void start(Context context) {


        Intent intent = new Intent(context, GoogeMapActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_googe_map);
        // The layout must contain a SupportMapFragment with id map; any other fragment type fails
        // the cast, and a missing one leaves mapFragment null for the next call.
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        mapFragment.getMapAsync(this);
    }


    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        // Latitude -34 and longitude 151 set the single marker, and newLatLng centers the camera
        // there without changing the zoom.
        LatLng sydney = new LatLng(-34, 151);
        mMap.addMarker(new MarkerOptions().position(sydney).title("Marker in Sydney"));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(sydney));
    }
}
